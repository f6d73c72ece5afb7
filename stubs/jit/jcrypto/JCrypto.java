// jit工具包的替身(stand-in): 实际工作交给BouncyCastle与JDK
package jit.jcrypto;

import java.util.HashSet;
import java.util.Set;

//密码设备: 这里只记下已初始化的设备
public class JCrypto {
    private final Set<Integer> devices = new HashSet<>();

    public boolean initialize(int deviceID, Object param) {
        devices.add(deviceID);
        return true;
    }
    public boolean finalize(int deviceID, Object param) {
        return devices.remove(deviceID);
    }
    public Session openSession(int deviceID) throws Exception {
        if (!devices.contains(deviceID))
            throw new Exception("JCrypto(openSession):device " + deviceID + " is not initialized.");
        return new Session();
    }
}
