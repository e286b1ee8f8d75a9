/*
 * Fills, once at class load, a table from each ESex ordinal to a case number, 1 for MAN and 2 for
 * WOMEN, leaving any other slot at 0.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.model.enums.ESex;

/*package*/
final class SexSwitchMap {
    static final int[] $SwitchMap$com$evmero$protocol$model$enums$ESex = new int[ESex.values().length];

    static {
        // NoSuchFieldError is swallowed, so a missing constant leaves its slot at 0 instead of
        // failing class loading.
        try {
            $SwitchMap$com$evmero$protocol$model$enums$ESex[ESex.MAN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$evmero$protocol$model$enums$ESex[ESex.WOMEN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }

}
