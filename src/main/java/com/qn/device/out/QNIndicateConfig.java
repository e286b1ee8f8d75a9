package com.qn.device.out;

/**
 * 秤上显示项的设置；本应用不设置（buildUser 传 null）。
 */
public class QNIndicateConfig {
}
