/*
 * Holds five wearer values fixed at construction, with getters and no setters; nothing checks
 * units or ranges.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.ESex;

/**
 * The wearer's data sent to the device with the 0xA3 command.
 */
public class PersonInfoData {
    private ESex sex;
    private int height;
    private int weight;
    private int age;
    private int stepAim;

    /**
     * Argument order is sex, height, weight, age, stepAim; the four ints sit side by side, so a
     * swap compiles silently.
     */
    public PersonInfoData(ESex sex, int height, int weight, int age, int stepAim) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.stepAim = stepAim;
    }

    public ESex getSex() {
        return sex;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getAge() {
        return age;
    }

    public int getStepAim() {
        return stepAim;
    }
}
