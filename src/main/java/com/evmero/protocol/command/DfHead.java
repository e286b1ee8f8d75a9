/*
 * Holds the fields decoded from one header packet of a block transfer. FiveMinuteParser builds it,
 * then uses crc and count to check the block's collected payload and packageSize to cut the
 * packets that follow it.
 */
package com.evmero.protocol.command;

final class DfHead {
    // 当前块
    int curBlock;
    int sumBlock;
    // 当前包
    int curPackage;

    int sumPackage;

    // 读取日期
    int readDate;
    int readType;
    // 数据类型
    int dataType;
    /**
     * Checksum compared with the CRC-16 of the first count payload bytes.
     */
    int crc;
    // 有效字节数
    int count;

    /**
     * Bytes per follow-on packet, including the 4-byte prefix that the parser skips.
     */
    int packageSize;
    final FiveMinuteParser parser;

    public DfHead(FiveMinuteParser parser, int curBlock, int sumBlock, int curPackage, int sumPackage, int readDate, int readType, int dataType, int count, int crc, int packageSize) {
        this.parser = parser;
        this.curBlock = curBlock;
        this.sumBlock = sumBlock;
        this.curPackage = curPackage;
        this.sumPackage = sumPackage;
        this.readDate = readDate;
        this.readType = readType;
        this.dataType = dataType;
        this.count = count;
        this.crc = crc;
        this.packageSize = packageSize;
    }

    @Override
    public final String toString() {
        return "DFHead{当前块=" + this.curBlock + ", 总块=" + this.sumBlock + ", 当前包=" + this.curPackage + ", 总包=" + this.sumPackage + ", 读取日期=" + this.readDate + ", 读取类型=" + this.readType + ", 数据类型=" + this.dataType + ", 有效字节=" + this.count + ", 检验参数=" + this.crc + ", 单包长度=" + this.packageSize + '}';
    }
}
