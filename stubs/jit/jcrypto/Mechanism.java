// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.jcrypto;

public class Mechanism {
    private final int mechanismType;

    public Mechanism(int mechanismType) {
        this.mechanismType = mechanismType;
    }
    public int getMechanismType() {
        return mechanismType;
    }
}
