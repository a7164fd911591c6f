/*
 * Lets a DataOutput be used where an OutputStream is expected by forwarding each write overload
 * unchanged to the wrapped output.
 */
package app.util;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class DataOutputAdapter extends OutputStream {
    protected final DataOutput output;

    public DataOutputAdapter ( DataOutput output ) {
        this.output = output;
    }

    @Override
    public void write ( int b ) throws IOException {
        output.write ( b );
    }

    @Override
    public void write ( byte b[] ) throws IOException {
        // The whole-array write goes through the ranged overload, from offset 0 to b.length.
        output.write ( b, 0 , b.length );
    }

    @Override
    public void write ( byte b[], int off, int len ) throws IOException {
        output.write ( b, off, len );
    }
}
