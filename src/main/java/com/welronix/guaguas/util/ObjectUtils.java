/*
 * Linear searches of a Parada list by id. A null list is treated like an empty one, and the first
 * element whose id matches wins.
 */
package com.welronix.guaguas.util;

import com.welronix.guaguas.dto.Parada;

import java.util.List;

public class ObjectUtils {

    public static boolean ParadaContainsId(List<Parada> list, String id) {
        if( list != null) {
            for (Parada parada : list) {
                if (parada.getId().equals(id)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns the matching element itself, or null when there is no match or the list is null.
     * PreferenceUtils passes this result straight to List.remove.
     */
    public static Parada ParadaContains(List<Parada> list, String id) {
        if( list != null) {
            for (Parada parada : list) {
                if (parada.getId().equals(id)) {
                    return parada;
                }
            }
        }
        return null;
    }

}
