package com.evnevo.more.util;

/**
 * 与 com.jalrodex.tuofu.utiles.GetUri 相同（isAvilible、getIntent）
 */
public class GetUri extends com.jalrodex.tuofu.utiles.GetUri {
}
