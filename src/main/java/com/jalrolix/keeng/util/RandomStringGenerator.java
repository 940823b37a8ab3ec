/*
 * Builds random strings of a fixed length by picking each character with Random.nextInt over a
 * symbol set. The default is 8 characters from the 62 ASCII letters and digits, drawn with
 * SecureRandom. Every constructor chains into the four-argument one, which validates the arguments
 * and allocates the output buffer once. generate refills that buffer on each call.
 */
package com.jalrolix.keeng.util;

import android.os.Build;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class RandomStringGenerator {
    private final char[] symbols;
    private Random random;

    private final char[] buffer;

    /**
     * Lower-casing with Locale.ROOT keeps the result "a" through "z" whatever the device locale,
     * so no locale-specific case mapping applies.
     */
    public static final String LOWER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase(Locale.ROOT);

    /**
     * 26 upper-case letters, 26 lower-case letters and 10 digits, 62 symbols in all.
     */
    public static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + LOWER
            + "0123456789";

    public RandomStringGenerator() {
        this(8);
    }

    /**
     * Creates a generator of the given length using a SecureRandom.
     */
    public RandomStringGenerator(final int length) {
        this(length, new SecureRandom());
    }

    public RandomStringGenerator(final int length, final Random random) {
        this(length, random, RandomStringGenerator.ALPHANUMERIC);
    }

    /**
     * Rejects a length below 1 or fewer than 2 symbols with IllegalArgumentException.
     */
    public RandomStringGenerator(final int length, final Random random, final String symbols) {
        if (length < 1) {
            throw new IllegalArgumentException();
        }
        if (symbols.length() < 2) {
            throw new IllegalArgumentException();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.random = Objects.requireNonNull(random);
        }
        this.symbols = symbols.toCharArray();
        this.buffer = new char[length];
    }

    /**
     * Generate a random string.
     */
    public String generate() {
        // The buffer is shared across calls, so concurrent generate calls on one instance write
        // into the same array. The returned String is a fresh copy.
        for (int idx = 0; idx < this.buffer.length; ++idx) {
            this.buffer[idx] = this.symbols[this.random.nextInt(this.symbols.length)];
        }
        return new String(this.buffer);
    }
}
