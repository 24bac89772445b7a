package com.callenix.mobile.android.inf.utils;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Utility class for working with file input/output (IO) operations.
 */
public class FileIOUtil
{

    /**
     * Get the byte array representation from a file loaded from the specified filePath (Fully qualified).
     * @param filePath the fully qualified file path
     * @return the byte array representation from the file
     */
    public static byte[] getBytesFromFile(String filePath)
    {
        File file;
        byte[] bytes = null;
        // Returns null for a null or empty path. For a missing file, length() is 0, so an empty
        // array comes back after the not-found error is logged.
        if (StringFunctions.isNullOrEmpty(filePath))
        {
            Logger.w("filePath is null or empty: " + filePath);
        }
        else
        {
            file = new File(filePath);
            // The array is sized once from the length taken before the file is opened.
            int size = (int) file.length();
            bytes = new byte[size];
            BufferedInputStream buf;
            try
            {
                buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();

            }
            catch (FileNotFoundException fnfe)
            {
                Logger.eml("File not found: " + filePath, fnfe);
            }
            catch (IOException ioe)
            {
                Logger.eml("Failed to read bytes from buffer " + filePath, ioe);
            }
        }

        return bytes;
    }

    /**
     * Get the Base64 encoded content from the file.
     * 
     * @param filePath the fully qualified file path
     * @return the Base64 encoded string representation
     */
    public static String getBase64EncodingFromFile(String filePath)
    {
        // Takes whatever getBytesFromFile returns, including null for a null or empty path.
        String base64 = BASE64EncodeUtils.encode(getBytesFromFile(filePath));
        return base64;
    }

    /**
     * Get the Base64 encoded secure string content from the file.
     * @param filePath the fully qualified file path
     * @return the Base 64 secure string content
     */
    public static SecureString getSeucreBase64EncodingFromFile(String filePath)
    {
        // Follows the same input rules as getBase64EncodingFromFile. The encoded text is handed to
        // SecureString as a char array.
        SecureString base64 = new SecureString(BASE64EncodeUtils.encode(getBytesFromFile(filePath)).toCharArray());
        return base64;
    }

}
