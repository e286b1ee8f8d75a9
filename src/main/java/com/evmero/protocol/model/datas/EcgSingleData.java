/*
 * Holds a position and an origin int array together with five int readings: heart, breath, hrv, qt
 * and lead. Each value has a plain getter and setter, and nothing is validated or copied.
 */
package com.evmero.protocol.model.datas;

public class EcgSingleData {
    int[] origin;
    int position;
    int heart;
    int breath;
    int hrv;
    int qt;
    int lead;

    /**
     * Leaves origin as null and every int field as 0 until the setters are called.
     */
    public EcgSingleData() {
    }

    /**
     * The arguments come in the order position, origin, then the readings, which is not the order
     * the fields are declared in. The array is stored as given, not copied.
     */
    public EcgSingleData(int positon, int[] origin, int heart, int breath, int hrv, int qt, int lead) {
        this.position = positon;
        this.origin = origin;
        this.heart = heart;
        this.breath = breath;
        this.hrv = hrv;
        this.qt = qt;
        this.lead = lead;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getHeart() {
        return this.heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public int getBreath() {
        return this.breath;
    }

    public void setBreath(int breath) {
        this.breath = breath;
    }

    public int getHrv() {
        return this.hrv;
    }

    public void setHrv(int hrv) {
        this.hrv = hrv;
    }

    public int getQt() {
        return this.qt;
    }

    public void setQt(int qt) {
        this.qt = qt;
    }

    public int getLead() {
        return this.lead;
    }

    public void setLead(int lead) {
        this.lead = lead;
    }

    public int[] getOrigin() {
        return this.origin;
    }

    public void setOrigin(int[] origin) {
        this.origin = origin;
    }

    @Override
    public String toString() {
        // origin is not included in the text, so two objects that differ only in their arrays
        // print the same.
        return "EcgSingle{" +
                "position=" + this.position +
                ", heart=" + this.heart +
                ", breath=" + this.breath +
                ", hrv=" + this.hrv +
                ", qt=" + this.qt +
                ", lead=" + this.lead +
                '}';
    }
}
