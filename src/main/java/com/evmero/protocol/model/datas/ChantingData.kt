/*
 * Immutable record for one packet of a chanting report: its index among the total packets, a start
 * and stop time, a passage position and counts.
 */
package com.evmero.protocol.model.datas

data class ChantingData(
    /**总包数*/
    val totalPackage: Int,
    /**当前包数*/
    val currentPackage: Int,
    /**起始时间戳*/
    val startTimestamp: Long,
    /**结束时间戳*/
    val stopTimestamp: Long,
    /**当前经文篇章位置*/
    val passagePosition: Int,
    val sumPassageCount: Long,
    /**一天诵读遍数*/
    val oneDayChantingCount: Int
)
