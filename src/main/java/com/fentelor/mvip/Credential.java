package com.fentelor.mvip;

import com.fentelor.mvip.net.GetSharedSecretResponsePDU;
import com.fentelor.mvip.vault.OneTimePasswordAlgorithm;

import java.util.Calendar;

public class Credential {
    private String m_strCredId;
    private byte[] m_bySecret;
    private long m_lMovingFactor;
    private long m_lEffectiveTimeOfCreation;
    private int m_nTimeStep;
    public long m_lServerTime;

    // Constructor for creating a Credential that has already been populated
    public Credential(final String credentialId, final byte[] secret, final long timeFactor){
        this.m_strCredId = credentialId;

        // Make a copy of the secret
        m_bySecret = new byte[secret.length];
        // A null secret throws NullPointerException here. The copy keeps later changes to the
        // caller's array out of this credential.
        System.arraycopy(secret, 0, m_bySecret, 0, m_bySecret.length);

        this.m_lMovingFactor = timeFactor;
        m_lEffectiveTimeOfCreation = 0L;
        m_nTimeStep = 30;
    }

    // Extract data from the GsrPDU and use it to populate our own structures
    public Credential(GetSharedSecretResponsePDU inPdu) {
        m_strCredId = inPdu.getTokenId();
        m_bySecret = inPdu.getCipherText();
        m_lMovingFactor = 0L;
        m_lEffectiveTimeOfCreation = inPdu.getTimeOfCreation();
        m_nTimeStep = inPdu.getTimeStep();
        m_lServerTime = inPdu.getServerTimeInMillis();

        // A server time of 86400000 ms or less takes the clock-drift path, which also covers the 0
        // default. Offset example: device 1,000,000 and server 900,000 give 100,000. Later, at
        // device 1,030,000, the elapsed value is 930,000, which tracks the server clock.
        if ( m_lServerTime > 86400000 ) {
            m_lEffectiveTimeOfCreation = getEffectiveCurrentTime() - m_lServerTime;
        } else {
            // Is there already a clock drift calculated?
            int clockDrift = inPdu.getClockDrift();
            // Only a positive drift is applied; zero or negative leaves the creation time as sent.
            // Example: 5 s becomes 5000 ms.
            if (clockDrift > 0) {
                // Add the clock drift to creation time
                // clock drift is in seconds, convert to milliseconds
                clockDrift *= 1000;
                m_lEffectiveTimeOfCreation += clockDrift;
            }
        }

        // Called last, after every field this credential needs has been read from the PDU.
        inPdu.clear();
    }

    public String getCredentialId() {
        return (m_strCredId);
    }

    public byte[] getSecret() {
        // The caller gets a copy, so it cannot alter the stored secret.
        byte[] byResult = new byte[m_bySecret.length];
        System.arraycopy(m_bySecret, 0, byResult, 0, byResult.length);
        return (byResult);
    }

    public long getTimeFactor() {
        return (m_lMovingFactor);
    }

    public String getNextSecurityCode() {
        // For time based credentials where a shared secret is involved,
        // calculate the next moving factor ( time based )
        long rt = 0L;
        final long curTime = Credential.getEffectiveCurrentTime();
        rt = curTime - m_lEffectiveTimeOfCreation;
        final long lMovingFactor = OneTimePasswordAlgorithm.calculateMovingFactor(rt, m_nTimeStep);

        final String strOtp = OneTimePasswordAlgorithm.generateOTP(m_bySecret, lMovingFactor, 6, false, 16);
        // Stored so that getTimeFactor returns the factor of the most recent code.
        m_lMovingFactor = lMovingFactor;

        return (strOtp);
    }

    public static long getEffectiveCurrentTime() {
        long curTime = 0L;
        final Calendar now = Calendar.getInstance();
        curTime = now.getTime().getTime();
        return (curTime);
    }
}
