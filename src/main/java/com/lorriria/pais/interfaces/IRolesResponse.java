/*
 * Common view of an entry that exposes only its name as text.
 */
package com.lorriria.pais.interfaces;

public interface IRolesResponse {
    String getName();
}
