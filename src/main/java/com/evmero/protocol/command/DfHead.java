package com.evmero.protocol.command;

final class DfHead {
    // 当前块
    int curBlock;
    int sumBlock;
    // 当前包
    int curPackage;

    int notyet_read;

    // 读取日期
    int readDate;
    int readType;
    // 数据类型
    int dataType;
    int crc;
    // 有效字节数
    int count;

    int packageSize;
    final FiveMinuteParser parser;

    public DfHead(FiveMinuteParser parser, int current, int total, int package_index, int sumPackage, int fenge_size, int dataVersion, int formatType, int validCount, int high_dataLength, int low_dataLength) {
        this.parser = parser;
        this.curBlock = current;
        this.sumBlock = total;
        this.curPackage = package_index;
        this.notyet_read = sumPackage;
        this.readDate = fenge_size;
        this.readType = dataVersion;
        this.dataType = formatType;
        this.count = validCount;
        this.crc = high_dataLength;
        this.packageSize = low_dataLength;
    }

    @Override
    public final String toString() {
        return "DFHead{当前块=" + this.curBlock + ", 总块=" + this.sumBlock + ", 当前包=" + this.curPackage + ", 总包=" + this.notyet_read + ", 读取日期=" + this.readDate + ", 读取类型=" + this.readType + ", 数据类型=" + this.dataType + ", 有效字节=" + this.count + ", 检验参数=" + this.crc + ", 单包长度=" + this.packageSize + '}';
    }
}
