/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.oblatec.accgc.common.interfaces;

public interface UserApiObject {}
