/*
 * Reads a text file from the app's assets into one String, joining lines with a newline and adding
 * none after the last line, so CRLF endings come back as LF. On an IOException it logs under
 * READ_ASSET and returns null.
 */
package id.velleria.grandsavero.utilities;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadFileModule {

    public static String ReadFile(Context context,String sFileName){
        BufferedReader reader = null;
        try {
            StringBuilder buf = new StringBuilder();
            // InputStreamReader without a charset decodes the bytes with the platform default
            // charset.
            InputStream json = context.getAssets().open(sFileName);
            reader = new BufferedReader(new InputStreamReader(json));
            String str;
            boolean isFirst = true;
            while ( (str = reader.readLine()) != null ) {
                if (isFirst) {
                    isFirst = false;
                }
                else {
                    buf.append('\n');
                }
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            Log.e("READ_ASSET", "Error opening asset " + sFileName);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("READ_ASSET", "Error closing asset " + sFileName);
                }
            }
        }

        return null;
    }
}
