/*
 * Holds one JCrypto instance shared by the whole process and runs its initialize or finalize step
 * for each device ID paired with the parameter at the same index. TSASession reads the field
 * directly, so initEnv must run before any session is opened.
 */
package pritarex;

import jit.jcrypto.JCrypto;

//系统环境类
public class TSAEnv {
      static JCrypto jcrypto = null;
      public static synchronized boolean initEnv(int[] IDs, Object[] params){
          // The instance is created on the first call only. Later calls reuse it and just run more
          // initialize steps.
          if(jcrypto==null)
              jcrypto = new JCrypto();
          if(IDs.length!=params.length){
            System.out.println("SystemEnv(initEnv): IDs' size is not equal to the Params' size");
            return false;
            }
          // Empty arrays return false because f starts false. Otherwise the result is that of the
          // last device tried, since the loop stops at the first failure and leaves earlier
          // devices initialized.
          boolean f = false;
          for(int i=0;i<IDs.length;i++){
              f = jcrypto.initialize(IDs[i],params[i]);
              if(!f)break;
          }
          return f;
        }
    /**
     * Requires initEnv to have run first, because jcrypto is used here without a null check.
     */
    public static synchronized boolean finalEnv(int[] IDs, Object[] params){
        boolean f = false;
        if(IDs.length!=params.length){
          System.out.println("SystemEnv(finalEnv): IDs' size is not equal to the Params' size");
          return false;
          }
        for(int i=0;i<IDs.length;i++){
            f = jcrypto.finalize(IDs[i],params[i]);
            if(!f)break;
        }
        return f;
    }
}
