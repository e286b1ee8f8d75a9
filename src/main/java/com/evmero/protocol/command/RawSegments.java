/*
 * Holds each tagged field split from one five-minute payload: tagN receives the field for tag byte
 * 0xB0+N, from 0xB1 to 0xBD, and stays null if that tag is not reached.
 */
package com.evmero.protocol.command;

final class RawSegments {
    
    public byte[] tag1 = null;
    public byte[] tag2 = null;
    public byte[] tag3 = null;
    public byte[] tag4 = null;
    public byte[] tag5 = null;
    public byte[] tag6 = null;
    public byte[] tag7 = null;
    public byte[] tag8 = null;
    public byte[] tag9 = null;
    public byte[] tag10= null;
    
    public byte[] tag11= null;
    public byte[] tag12= null;
    public byte[] tag13= null;
}
