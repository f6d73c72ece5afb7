// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.util.encoders;

//标准Base64, 不换行
public class Base64 {
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
