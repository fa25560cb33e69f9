/*
 * Wraps an Android SQLException as an IOException, optionally with a message, so callers can
 * handle database failures as IO errors.
 */
package app.database;

import android.database.SQLException;

import java.io.IOException;

public final class DatabaseException extends IOException {

  public DatabaseException(SQLException cause) {
    super(cause);
  }

  public DatabaseException(SQLException cause, String message) {
    super(message, cause);
  }

}
