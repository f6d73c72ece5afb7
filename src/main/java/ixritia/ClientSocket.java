/*
 * A TCP client that sends and receives messages framed by a fixed 64-byte header. The header holds
 * the payload length as decimal text, padded with zero bytes. connect must run before the other
 * methods, since they use the socket it creates.
 */
package ixritia;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ClientSocket{
    private Socket socket;
    private String addr;
    private int port;
    private OutputStream ous;
    private InputStream ins;
    final static int PACKAGE_HEAD = 64;
    
    public ClientSocket(String address,int port){
        this.addr = address;
        this.port = port;
    }
    
    public void connect() throws Exception{
        socket = new Socket(addr,port);
    }
    public void setTimeOut(int timeout) throws Exception{
        // The timeout argument is in seconds and is converted to the milliseconds that Socket
        // expects, so 5 becomes 5000. Passing 0 means reads wait indefinitely.
        socket.setSoTimeout(1000 * timeout);
    }
    public void sendRequest(byte[] data) throws Exception{
        
        if(socket == null)
            throw new Exception("ClientSocket(sendRequest):Socket is not connected.");
        ous = socket.getOutputStream();
        
        //make package head: decimal payload length, zero-padded to PACKAGE_HEAD bytes
        byte[] pagHead = new byte[PACKAGE_HEAD];
        // A 300-byte payload yields the digit bytes for "300". These occupy the first three header
        // bytes, and the other 61 bytes stay zero.
        byte[] dataLen = Integer.toString(data.length).getBytes();
        System.arraycopy(dataLen, 0, pagHead, 0, dataLen.length);
        
        
        byte[] msg = new byte[PACKAGE_HEAD + data.length];
        System.arraycopy(pagHead, 0, msg, 0, PACKAGE_HEAD);
        System.arraycopy(data, 0, msg, PACKAGE_HEAD, data.length);
        ous.write(msg);
        ous.flush();
    } 
    public byte[] getResponse() throws Exception{
        if(socket == null)
            throw new Exception("ClientSocket(getResponse):Socket is not connected.");
        ins = socket.getInputStream();
        byte[] pagHead = new byte[PACKAGE_HEAD];
        int headLen = 0;
        // A single read may return fewer bytes than requested, so this loops until the full header
        // arrives. At end of stream it stops early and the unread bytes stay zero.
        while(headLen < PACKAGE_HEAD){
            int n = ins.read(pagHead, headLen, PACKAGE_HEAD - headLen);
            if(n < 0)break;
            headLen += n;
        }
        
        
        int dataLen = 0;
        try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for(int i = 0; i < PACKAGE_HEAD; i++)
            {
                // The length text ends at the first zero byte. Text that is not a valid integer
                // fails to parse and is reported as a head error.
                if(pagHead[i] == 0)break;
                bos.write(pagHead[i]);
            }
            dataLen = Integer.parseInt(new String(bos.toByteArray()));
        }catch(Exception ex){
            throw new Exception("ClientSocket(getResponse):read package head error.");
        }
        if(dataLen < 0)
            throw new Exception("ClientSocket(getResponse):read package head error.");
        // The buffer is capped at 8192 bytes so a large declared length is not allocated up front.
        // A length of 0 gives an empty buffer and skips the loop.
        byte[] buf = new byte[Math.min(dataLen, 8192)];
        ByteArrayOutputStream data = new ByteArrayOutputStream(buf.length);
       
        int readLen = 0;
        while(readLen < dataLen){
            // Each read is limited to the bytes still owed, so bytes of a following message are
            // left unread in the stream.
            int readLen2 = ins.read(buf, 0, Math.min(buf.length, dataLen - readLen));
            if(readLen2 < 0)
                throw new Exception("ClientSocket(getResponse):read package body error.");
            data.write(buf, 0, readLen2);
            readLen += readLen2;
        }
        return data.toByteArray();
    }
    public void close() throws Exception{
        ous.close();
        ins.close();
        socket.close();
    }
}
