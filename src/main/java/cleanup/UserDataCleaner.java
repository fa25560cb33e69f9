package cleanup;

import android.content.Context;

import com.lanrivo.sdos.common.UserManager;

import app.localdb.LocalDbHelper;

/**
 * Clears what belongs to the signed-in user when the account changes (logout, clearing the
 * cache, a new phone number): the stored user info, and the local database, which is kept in a
 * file per phone and is opened again under the current phone on next use.
 */
public class UserDataCleaner {

    public static void clearUserData(Context context) {
        UserManager.getInstance().clearUserInfo();
        LocalDbHelper.releaseHelper();
    }
}
