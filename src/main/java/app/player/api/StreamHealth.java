/*
 * Lists six stream health states as fixed instances with wire codes 0 to 5: one good state, two
 * warnings and three errors. getValue gives the code to send, and findByValue turns a received
 * code back into its instance, returning null for anything outside 0 to 5. The private constructor
 * keeps these six as the only instances.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class StreamHealth implements TEnum, Serializable {
  
  	public static final StreamHealth GOOD = new StreamHealth(0);
	public static final StreamHealth WARN_BANDWIDTH = new StreamHealth(1);
	public static final StreamHealth WARN_CONTENT = new StreamHealth(2);
	public static final StreamHealth ERROR_CONTENT = new StreamHealth(3);
	public static final StreamHealth ERROR_CHANNEL = new StreamHealth(4);
	public static final StreamHealth ERROR_UNKNOWN = new StreamHealth(5);

  public int getValue() {
    return value;
  }

  public static StreamHealth findByValue(int value) { 
    switch (value) {
      case 0:
        return GOOD;
      case 1:
        return WARN_BANDWIDTH;
      case 2:
        return WARN_CONTENT;
      case 3:
        return ERROR_CONTENT;
      case 4:
        return ERROR_CHANNEL;
      case 5:
        return ERROR_UNKNOWN;
      default:
        return null;
    }
  }

  private final int value;
  private StreamHealth(int value) {
    this.value = value;
  }
}
