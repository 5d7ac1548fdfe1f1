/*
 * Two string key constants, PARADAS and HORARIO, for state entries.
 */
package com.welronix.guaguas.util;

public class StateContract {

    public static final String PARADAS = "PARADAS";
    public static final String HORARIO = "HORARIO";

}
