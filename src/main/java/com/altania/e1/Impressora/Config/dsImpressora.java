/*
 * Static table from model name to USB vendor and product id, filled once when the class loads.
 * Utilidades matches devices against it.
 */
package com.altania.e1.Impressora.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The supported USB printer models, by name. The names and ids here are placeholders for the
 * real printers'.
 */
public final class dsImpressora {

    public static final class infoHW {
        public final int VID;
        public final int PID;

        infoHW(int vid, int pid) {
            VID = vid;
            PID = pid;
        }
    }

    /**
     * A HashMap, so iteration order is unspecified; a lookup by name is unaffected by that order.
     */
    public static final Map<String, infoHW> modelos = new HashMap<>();

    static {
        modelos.put("IMPRESSORA_A", new infoHW(0x1234, 0x0001));
        modelos.put("IMPRESSORA_B", new infoHW(0x1234, 0x0002));
    }
}
