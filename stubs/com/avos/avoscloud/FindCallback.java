/* Replacement for LeanCloud's FindCallback (see AVOSCloud): the answer to a query. */
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> list, AVException e);
}
