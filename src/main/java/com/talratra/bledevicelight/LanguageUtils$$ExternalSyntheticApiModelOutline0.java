/*
 * Declares an empty final class that has no members.
 */
package com.talratra.bledevicelight;

public final class LanguageUtils$$ExternalSyntheticApiModelOutline0 {
}
