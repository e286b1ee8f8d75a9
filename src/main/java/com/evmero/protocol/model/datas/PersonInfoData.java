package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.ESex;

/**
 * The wearer's data sent to the device with the 0xA3 command.
 */
public class PersonInfoData {
    public final ESex sex;
    public final int height;
    public final int weight;
    public final int age;
    public final int stepAim;

    public PersonInfoData(ESex sex, int height, int weight, int age, int stepAim) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.stepAim = stepAim;
    }
}
