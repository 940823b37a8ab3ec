/*
 * Defines three error kinds as fixed instances with integer wire codes 0, 1 and 2. getValue gives
 * the code to write, and findByValue maps a code read back to its instance, returning null for any
 * other number. The private constructor keeps these three as the only instances.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class PlayerErrorType implements TEnum, Serializable {
  
  	public static final PlayerErrorType ILLEGAL_ARGUMENT = new PlayerErrorType(0);
	public static final PlayerErrorType ILLEGAL_STATE = new PlayerErrorType(1);
	public static final PlayerErrorType UNKNOWN = new PlayerErrorType(2);

  public int getValue() {
    return value;
  }

  public static PlayerErrorType findByValue(int value) { 
    switch (value) {
      case 0:
        return ILLEGAL_ARGUMENT;
      case 1:
        return ILLEGAL_STATE;
      case 2:
        return UNKNOWN;
      default:
        return null;
    }
  }

  private final int value;
  private PlayerErrorType(int value) {
    this.value = value;
  }
}
