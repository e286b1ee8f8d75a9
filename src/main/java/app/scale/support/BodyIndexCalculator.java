/*
 * Derives extra body-composition indicators from a user's gender and height and one scale reading.
 * getScaleItemData is the public entry point: it picks one indicator by an index from 21 to 34 and
 * fills a QNScaleItemData with a name, a value type and a value computed by private helpers. Value
 * type 0 marks continuous amounts and 1 marks graded or integer levels. Standard weight and
 * standard body-fat rate feed the weight, fat and muscle control helpers. All three share one
 * two-branch rule: above standard weight with fat more than one point over the standard rate, or
 * more than 1 below standard weight with fat under the rate. For a given reading, fat control plus
 * muscle control equals weight control.
 */
package app.scale.support;

import com.dravanex.scale.model.BleScaleData;
import com.qn.device.out.QNScaleItemData;
import com.qn.device.out.QNUser;

public class BodyIndexCalculator {
    /**
     * Uses (height − 100) × 0.9 for "male" and × 0.8 for any other gender string. For example,
     * height 170 gives about 63.0. The factors are floats, so results carry float precision.
     */
    private static double getBestVisualWeight(QNUser user) {
        boolean isMale;
        isMale = user.getGender().equals("male");
        int height = user.getHeight();
        return (height - 100) * (isMale ? 0.9f : 0.8f);
    }

    /**
     * Above standard and fatter than the standard rate plus 1, the result is the negative excess
     * fat mass. Example: a female of height 165 has a standard weight of about 52.22; at weight 70
     * and fat 30 against 22, this gives −(8/100) × 70 = −5.6. Below standard, the result is one
     * third of the weight deficit. Otherwise it is 0.
     */
    private static double getFatControl(QNUser user, BleScaleData data) {
        double fatControl = 0.0;
        double standardWeight = getStandardWeight(user);
        double weight = data.getWeight();
        double fat = data.getBodyfat();
        double standardBodyfatRate = getStandardBodyFatRate(user);
        if (weight > standardWeight && fat > standardBodyfatRate + 1.0) {
            fatControl = ((fat - standardBodyfatRate) / 100.0) * weight;
            fatControl = -fatControl;
        } else if (weight < standardWeight - 1.0 && fat < standardBodyfatRate) {
            fatControl = 1.0 * (standardWeight - weight) / 3.0;
        }
        return fatControl;
    }

    /**
     * Grades run 0 below 8, 1 for 8–9, 2 for 10–12, 3 for 13–14 and 4 from 15 up. Negative input
     * falls through to the last test and returns 0.
     */
    private static int getVisceralFatGrade(int visfat) {
        if (visfat >= 0 && visfat < 8) {
            return 0;
        }
        if (visfat >= 8 && visfat < 10) {
            return 1;
        }
        if (visfat >= 10 && visfat < 13) {
            return 2;
        }
        if (visfat < 13 || visfat >= 15) {
            return visfat >= 15 ? 4 : 0;
        } else {
            return 3;
        }
    }

    /**
     * A 500 kHz value of 0 is replaced by the 50 kHz value. Each term uses integer division, so
     * fractions are dropped. Example with r50 500 and r500 450: style 0 gives 166 + 450 = 616, and
     * any other style gives 250 + 225 = 475.
     */
    private static int getResistanceLevel(int style, int r50Value, int r500Value) {
        int result;
        if (r500Value == 0) {
            r500Value = r50Value;
        }
        if (style == 0) {
            result = (r50Value / 3) + r500Value;
        } else {
            result = (r50Value / 2) + (r500Value / 2);
        }
        return result;
    }

    public static QNScaleItemData getScaleItemData(QNUser user, BleScaleData data, int index) {
        QNScaleItemData itemData = new QNScaleItemData();
        itemData.setType(index);
        // An index outside 21–34 matches no case, so only the type is set.
        switch (index) {
            case 21:
                itemData.setName("fat mass");
                itemData.setValueType(0);
                itemData.setValue(data.getWeight() * data.getBodyfat() / 100.0);
                break;
            case 22:
                itemData.setName("obesity degree");
                itemData.setValueType(0);
                double standWeight = getStandardWeight(user);
                // Percentage above standard weight, clamped to 0–100. For example, weight 70
                // against a standard of 52.22 gives about 34.0. A weight below standard gives 0.
                double obesityDegree = ((data.getWeight() - standWeight) * 100.0) / standWeight;
                if (obesityDegree > 100.0) {
                    obesityDegree = 100.0;
                }
                if (obesityDegree < 0.0) {
                    obesityDegree = 0.0;
                }
                itemData.setValue(obesityDegree);
                break;
            case 23:
                itemData.setName("water content");
                itemData.setValueType(0);
                itemData.setValue(data.getWeight() * data.getWater() / 100.0);
                break;
            case 24:
                itemData.setName("protein mass");
                itemData.setValueType(0);
                itemData.setValue(data.getWeight() * data.getProtein() / 100.0);
                break;
            case 25:
                itemData.setName("mineral salt");
                itemData.setValueType(1);
                itemData.setValue(getBoneLevel(user, data));
                break;
            case 26:
                itemData.setName("best visual weight");
                itemData.setValueType(0);
                itemData.setValue(getBestVisualWeight(user));
                break;
            case 27:
                itemData.setName("stand weight");
                itemData.setValueType(0);
                itemData.setValue(getStandardWeight(user));
                break;
            case 28:
                itemData.setName("weight control");
                itemData.setValueType(0);
                itemData.setValue(getWeightControl(user, data));
                break;
            case 29:
                itemData.setName("fat control");
                itemData.setValueType(0);
                itemData.setValue(getFatControl(user, data));
                break;
            case 30:
                itemData.setName("muscle control");
                itemData.setValueType(0);
                itemData.setValue(getMuscleControl(user, data));
                break;
            case 31:
                itemData.setName("muscle mass rate");
                itemData.setValueType(0);
                itemData.setValue((data.getMuscleMass() / data.getWeight()) * 100.0);
                break;
            case 32:
                itemData.setName("fatty liver risk");
                itemData.setValueType(1);
                itemData.setValue(getVisceralFatGrade(data.getVisfat()));
                break;
            case 33:
                itemData.setName("resistance 50khz");
                itemData.setValueType(1);
                itemData.setValue(getResistanceLevel(0, data.getResistance50(), data.getResistance500()));
                break;
            case 34:
                itemData.setName("resistance 500khz");
                itemData.setValueType(1);
                itemData.setValue(getResistanceLevel(1, data.getResistance50(), data.getResistance500()));
                break;
        }
        // Applies after every case, so zero body fat zeroes even indicators that ignore fat, such
        // as standard weight.
        if (data.getBodyfat() == 0.0) {
            itemData.setValue(0.0);
        }
        return itemData;
    }

    /**
     * Returns 15 for "male" and 22 for any other string. getStandardWeight instead treats any
     * string other than "female" as male.
     */
    private static double getStandardBodyFatRate(QNUser user) {
        return !user.getGender().equals("male") ? 22.0 : 15.0;
    }

    /**
     * The raw bone value is divided by 10 and compared with a band chosen by gender and weight
     * bracket. Below the band returns 2, inside it (bounds included) returns 1, above it returns
     * 0. Male bands: 2.3–2.7 up to 60, 2.7–3.1 below 75, 3.0–3.4 otherwise. Female bands: 1.6–2.0
     * up to 45, 2.0–2.4 below 60, 2.3–2.7 otherwise. The literals are float values widened to
     * double, so the bounds sit slightly off these decimals. Example: a male weighing 70 with raw
     * bone 28 gives 2.8, which returns 1.
     */
    private static int getBoneLevel(QNUser user, BleScaleData data) {
        double weight;
        double bone = data.getBone() / 10.0d;
        weight = data.getWeight();
        if (user.getGender().equals("male")) {
            if (weight <= 60.0d) {
                if (bone < 2.299999952316284d) {
                    return 2;
                }
                if (bone < 2.299999952316284d || bone > 2.700000047683716d) {
                    return 0;
                }
                return 1;
            } else if (weight < 75.0d) {
                if (bone < 2.700000047683716d) {
                    return 2;
                }
                if (bone < 2.700000047683716d || bone > 3.0999999046325684d) {
                    return 0;
                }
                return 1;
            } else if (bone < 3.0d) {
                return 2;
            } else {
                if (bone < 3.0d || bone > 3.4000000953674316d) {
                    return 0;
                }
                return 1;
            }
        } else {
            if (weight <= 45.0d) {
                if (bone < 1.600000023841858d) {
                    return 2;
                }
                if (bone < 1.600000023841858d || bone > 2.0d) {
                    return 0;
                }
                return 1;
            } else if (weight < 60.0d) {
                if (bone < 2.0d) {
                    return 2;
                }
                if (bone < 2.0d || bone > 2.4000000953674316d) {
                    return 0;
                }
                return 1;
            } else if (bone < 2.299999952316284d) {
                return 2;
            } else {
                if (bone < 2.299999952316284d || bone > 2.700000047683716d) {
                    return 0;
                }
                return 1;
            }
        }
    }

    /**
     * Female: (height × 1.37 − 110) × 0.45, so height 165 gives about 52.22. Otherwise: (height −
     * 80) × 0.7, so height 175 gives 66.5. The arithmetic is done in float before widening.
     */
    private static double getStandardWeight(QNUser user) {
        float standardWeight;
        float factor;
        boolean isFemale;
        isFemale = user.getGender().equals("female");
        int height = user.getHeight();
        if (isFemale) {
            standardWeight = height * 1.37f - 110.0f;
            factor = 0.45f;
        } else {
            standardWeight = height - 80;
            factor = 0.7f;
        }
        return standardWeight * factor;
    }

    /**
     * Positive in both branches. Above standard it is one third of the excess fat mass: 5.6 / 3 ≈
     * 1.87 in the fat-control example. Below standard it is two thirds of the weight deficit.
     */
    private static double getMuscleControl(QNUser user, BleScaleData data) {
        double musleControl = 0.0;
        double standardWeight = getStandardWeight(user);
        double weight = data.getWeight();
        double fat = data.getBodyfat();
        double standardBodyfatRate = getStandardBodyFatRate(user);
        if (weight > standardWeight && fat > standardBodyfatRate + 1.0) {
            musleControl = ((fat - standardBodyfatRate) / 100.0) * weight * 1.0 / 3.0;
        } else if (weight < standardWeight - 1.0 && fat < standardBodyfatRate) {
            musleControl = ((standardWeight - weight) * 2.0) / 3.0;
        }
        return musleControl;
    }

    /**
     * Above standard it is −2/3 of the excess fat mass: −5.6 × 2/3 ≈ −3.73, matching −5.6 + 1.87.
     * Below standard it is the full deficit, the sum of the fat share (1/3) and the muscle share
     * (2/3).
     */
    private static double getWeightControl(QNUser user, BleScaleData data) {
        double weightControl = 0.0;
        double standardWeight = getStandardWeight(user);
        double weight = data.getWeight();
        double fat = data.getBodyfat();
        double standardBodyfatRate = getStandardBodyFatRate(user);
        if (weight > standardWeight && fat > standardBodyfatRate + 1.0) {
            weightControl = ((fat - standardBodyfatRate) / 100.0) * weight;
            weightControl = (-weightControl) * 2.0 / 3.0;
        } else if (weight < standardWeight - 1.0 && fat < standardBodyfatRate) {
            weightControl = standardWeight - weight;
        }
        return weightControl;
    }
}
