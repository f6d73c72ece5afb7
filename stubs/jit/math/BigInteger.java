// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.math;

public class BigInteger extends java.math.BigInteger {
    public BigInteger(byte[] val) {
        super(val);
    }
}
