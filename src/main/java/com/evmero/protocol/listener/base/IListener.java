package com.evmero.protocol.listener.base;

/**
 * What a command hands the data it parsed to; each kind of reply has its own.
 */
public interface IListener {
}
