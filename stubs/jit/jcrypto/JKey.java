// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.jcrypto;

import java.security.Key;

public class JKey {
    private final int keyType;
    final Key key;

    public JKey(int keyType, Key key) {
        this.keyType = keyType;
        this.key = key;
    }
    public int getKeyType() {
        return keyType;
    }
}
