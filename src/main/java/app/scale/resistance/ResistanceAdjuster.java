/*
 * Clamps the 50 kHz and 500 kHz impedance values of a scale reading into a band around two fixed
 * target values. The constructor stores the two targets and a tolerance, and adjustResistance
 * reads both resistances from the bean's data. Each value lying farther than tolerance × 20 from
 * its target is pulled onto the nearest edge of the band and written back into the same data
 * object. The same bean is returned, so callers see the change in place.
 */
package app.scale.resistance;

import app.scale.support.WeightUnitFormatter;

import com.dravanex.scale.config.ResistanceAdjust;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;

public class ResistanceAdjuster implements ResistanceAdjust {
    private int targetResistance50;
    private int targetResistance500;
    private Double tolerance;

    public ResistanceAdjuster(int target50, int target500, Double tolerance) {
        this.targetResistance50 = target50;
        this.targetResistance500 = target500;
        this.tolerance = tolerance;
    }

    /**
     * 根据容差调整阻抗
     *
     * @param scaleMeasuredBean
     * @return scaleMeasuredBean
     */
    @Override
    public ScaleMeasuredBean adjustResistance(ScaleMeasuredBean scaleMeasuredBean) {
        double resistanceToleranceValue;
        int rez50Diff;
        int rez500Diff;
        int adjustedResistance;
        BleScaleData bleScaleData = scaleMeasuredBean.getData();
        int measuredResistance50 = bleScaleData.getResistance50();
        int measuredResistance500 = bleScaleData.getResistance500();
        // A zero 50 kHz reading returns the bean unchanged, even when the 500 kHz value is far
        // from its target.
        if (measuredResistance50 == 0) {
            return scaleMeasuredBean;
        }
        // This is the half-width of the allowed band. For example, tolerance 0.5 gives 10, so a
        // target of 500 keeps any reading from 490 to 510. A null tolerance throws
        // NullPointerException when it is unboxed here.
        resistanceToleranceValue = this.tolerance * 20.0;

        rez50Diff = measuredResistance50 - this.targetResistance50;
        rez500Diff = measuredResistance500 - this.targetResistance500;

        // A difference exactly equal to the half-width is kept. For example, measured 530, target
        // 500 and half-width 10 give a difference of 30, so the value becomes roundToInt(510.0) =
        // 510. Measured 470 becomes 490.
        if (Math.abs(rez50Diff) > resistanceToleranceValue) {
            if (rez50Diff > 0) {
                adjustedResistance = WeightUnitFormatter.roundToInt(this.targetResistance50 + resistanceToleranceValue);
            } else {
                adjustedResistance = WeightUnitFormatter.roundToInt(this.targetResistance50 - resistanceToleranceValue);
            }
            bleScaleData.setResistance50(adjustedResistance);
        }
        // Checked independently of the 50 kHz value. A 500 kHz reading of 0 is clamped to target
        // minus half-width whenever that target exceeds the half-width.
        if (Math.abs(rez500Diff) > resistanceToleranceValue) {
            if (rez500Diff > 0) {
                adjustedResistance = WeightUnitFormatter.roundToInt(this.targetResistance500 + resistanceToleranceValue);
            } else {
                adjustedResistance = WeightUnitFormatter.roundToInt(this.targetResistance500 - resistanceToleranceValue);
            }
            bleScaleData.setResistance500(adjustedResistance);
        }
        return scaleMeasuredBean;
    }
}
