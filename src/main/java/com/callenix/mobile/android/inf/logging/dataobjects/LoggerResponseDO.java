package com.callenix.mobile.android.inf.logging.dataobjects;

import java.io.Serializable;

/**
 * This DO is used by the Logger to store responses from the Log service.
 *
 */
public class LoggerResponseDO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @return the serialVersionUID
     */
    public static long getSerialversionuid() {
        // Only exposes the serialization version. The class carries no response fields.
        return serialVersionUID;
    }

}
