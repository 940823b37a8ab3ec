/*
 * Defines a fixed set of encryption-type constants, each wrapping an int value, in the form of a
 * Thrift enum class. readResolve keeps deserialized copies identical to the shared constants, and
 * fromName maps a constant's exact name back to it.
 */
package app.device;

import java.io.ObjectStreamException;
import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 *
 * EncryptionType
 * Encryption Types
 */
public class EncryptionType
  implements TEnum, Serializable
{
  public static final EncryptionType NO_ENCRYPTION = new EncryptionType(0);

  public static final EncryptionType EXTERNAL_ENCRYPTION = new EncryptionType(1);

  public static final EncryptionType SERVICE_ENCRYPTION = new EncryptionType(2);
  public static final EncryptionType INTERNAL_ENCRYPTION = new EncryptionType(4);
  public static final EncryptionType AUTHENTICATED = new EncryptionType(8);

  /**
   * Its value 9 equals 8 plus 1, the values of AUTHENTICATED and EXTERNAL_ENCRYPTION.
   */
  public static final EncryptionType AUTHENTICATED_EXTERNAL_ENCRYPTION = new EncryptionType(9);
  private final int value;

  private EncryptionType(int value)
  {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }

  /**
   * Java serialization calls this after reading, so a deserialized constant is replaced by the
   * shared instance and == comparisons keep working; an unlisted value keeps the newly read
   * object.
   */
  private Object readResolve() throws ObjectStreamException {
    switch (this.value) {
      case 0: return NO_ENCRYPTION;
      case 1: return EXTERNAL_ENCRYPTION;
      case 2: return SERVICE_ENCRYPTION;
      case 4: return INTERNAL_ENCRYPTION;
      case 8: return AUTHENTICATED;
      case 9: return AUTHENTICATED_EXTERNAL_ENCRYPTION;
      default: return this;
    }
  }

  public static EncryptionType fromName(String name) {
    if ("NO_ENCRYPTION".equals(name)) {
      return NO_ENCRYPTION;
    }
    if ("EXTERNAL_ENCRYPTION".equals(name)) {
      return EXTERNAL_ENCRYPTION;
    }
    if ("SERVICE_ENCRYPTION".equals(name)) {
      return SERVICE_ENCRYPTION;
    }
    if ("INTERNAL_ENCRYPTION".equals(name)) {
      return INTERNAL_ENCRYPTION;
    }
    if ("AUTHENTICATED".equals(name)) {
      return AUTHENTICATED;
    }
    if ("AUTHENTICATED_EXTERNAL_ENCRYPTION".equals(name)) {
      return AUTHENTICATED_EXTERNAL_ENCRYPTION;
    }
    // Names are matched case-sensitively; a null or unknown name gets null.
    return null;
  }
}
