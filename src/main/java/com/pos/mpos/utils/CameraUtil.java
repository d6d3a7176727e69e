package com.pos.mpos.utils;

/**
 * Helper class for Camera related logics
 */
public class CameraUtil {
}
