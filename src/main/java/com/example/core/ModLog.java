/*
 * Holds the shared Log4j logger named easy-llm.
 */
package com.example.core;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ModLog {
    public static final Logger LOGGER = LogManager.getLogger("easy-llm");

    private ModLog() {
    }
}
