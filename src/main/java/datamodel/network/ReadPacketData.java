/*
 * Reads values one after another from a received byte array using a single cursor, pos, that every
 * read advances, so fields must be read in the order they were written. Integers and wind codes
 * are variable-length runs ended by a byte with its high bit set. Each run is copied into the
 * shared scratch stream baos and passed to a DecodeData routine. close releases that stream once
 * reading ends.
 */
package datamodel.network;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import util.Assist;

public class ReadPacketData {
    private int pos;
    private byte[] buffer ;
    private ByteArrayOutputStream baos;
    /**
     * Keeps the caller's array rather than a copy, and starts the cursor at 0.
     */
    public ReadPacketData(byte[] buffer){
        this.buffer = buffer;
        this.pos =  0;
        baos  = new  ByteArrayOutputStream();
    }

    public void close(){
        try {
            if(baos != null)
                baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the unread bytes from pos to the end. Returns null when the buffer is null, and an
     * empty array once everything has been read.
     */
    public byte[] toRemainBytes(){
        byte[] remain = null;
        if(buffer!= null){
            remain  = new byte[buffer.length - pos];
            System.arraycopy(buffer, pos, remain, 0, remain.length);
        }
        return remain;
    }


    public int readInt32(){
        int result = 0;
        // Scans at most six bytes, fewer near the end of the buffer. If no byte in that window has
        // its high bit set, the method returns 0 and pos does not move.
        int maxPos = Math.min(pos + 5, buffer.length -1 );
        for(int i = pos; i <= maxPos; ++i)
        {
            if (buffer[i] <= -1)
            {
                // A byte with the high bit set ends the value
                int n = i - pos + 1;

                baos.reset();
                baos.write(buffer,pos,n);
                result = DecodeData.decodeInt32(baos.toByteArray());
                //move position
                pos = i + 1;
                break;
            }
        }
        return result;
    }

    public int readUInt32(){
        return  readLongword();
    }

    public long readInt64(){
        long result = 0;
        // The same scan as readInt32, over a window of up to ten bytes.
        int maxPos = Math.min(pos + 9, buffer.length -1 );
        for(int i = pos; i <= maxPos; ++i)
        {
            if (buffer[i] <= -1)
            {
                // A byte with the high bit set ends the value
                int n = i - pos + 1;// length
                baos.reset(); //reset
                baos.write(buffer,pos,n);
                result = DecodeData.decodeUInt64(baos.toByteArray());
                //move position
                pos = i + 1;
                break;
            }
        }
        return result;
    }

    public double readInt64Todouble(){
        BigInteger result = BigInteger.valueOf(0);
        // The window here is up to eighteen bytes. The decoded BigInteger is turned into a double,
        // which loses exactness above 2^53.
        int maxPos = Math.min(pos + 17, buffer.length -1 );
        for(int i = pos; i <= maxPos; ++i)
        {
            if (buffer[i] <= -1)
            {
                // A byte with the high bit set ends the value
                int n = i - pos + 1;// length
                baos.reset(); //reset
                baos.write(buffer,pos,n);
                result = DecodeData.decodeUInt64ToDouble(baos.toByteArray());
                //move position
                pos = i + 1;
                break;
            }
        }
        return result.doubleValue();
    }

    public int readLongword(){
        int result = 0;
        int maxPos = Math.min(pos + 5, buffer.length -1);
        for(int i = pos; i <= maxPos; ++i)
        {
            if (buffer[i] <= -1)
            {
                // A byte with the high bit set ends the value
                int n = i - pos + 1;

                baos.reset();
                baos.write(buffer,pos,n);
                result = DecodeData.decodeUInt32(baos.toByteArray());
                //move position
                pos = i + 1;
                break;
            }
        }
        return result;
    }

    public String readString(){
        String result = "";
        // The length prefix is itself a variable-length value. A length of 0 or a failed
        // conversion returns an empty string, and on failure pos stays at the start of the text.
        int strLen =readLongword();
        if(strLen > 0){
            try{
                result = Assist.string(buffer, pos, strLen, "GBK");
                pos +=  strLen;
            }catch(Exception e){

            }
        }
        return result;
    }

    public String readWindCode(){
        String result ="";
        // A wind code starts and ends with a high-bit byte; if the first byte lacks that bit,
        // nothing is read. Up to 16 more bytes are checked for the closing byte. Both marker bytes
        // are included in the bytes decoded, and pos ends one past the closing byte.
        if(buffer[pos] <= -1){
            int start ;
            start = pos;
            pos =pos+1;
            for(int i=0; i<=15; i++)
            {
                if (buffer[pos] <= -1)
                {
                    int length = pos - start + 1;
                    baos.reset(); //reset
                    baos.write(buffer,start,length);
                    result =DecodeData.decodeWindCode(baos.toByteArray());
                    pos = start + length;
                    break;
                }
                pos=pos+1;
            }
        }
        return result;
    }

    public byte[] readNoneEncodedByteArrayWithoutSize(int  size){
        baos.reset(); //reset
        baos.write(buffer,pos,size);
        this.pos = this.pos + size;
        return baos.toByteArray();
    }


    public int readChinaMarketTime(){
        // Two bytes hold a 16-bit time: the top 4 bits are hours counted after 8, followed by 6
        // bits of minutes and 6 bits of seconds. Bytes taken as 23 and 128 give 6016, so hour is 1
        // + 8 = 9, minute 30 and second 0, returned as 93000.
        long packed = (DecodeData.convertUInt32(buffer[pos]) << 8) + DecodeData.convertUInt32(buffer[pos+1]);
        pos = pos +2 ;
        int hour = (int)(packed >> 12) + 8;// 加8小时
        int minute = (int)((packed >> 6) & 63);
        int second = (int)(packed & 63);
        return hour * 10000 + minute * 100 + second;
    }

    public int getBufferSize(){
        return this.buffer!=null? this.buffer.length : 0;
    }
}
