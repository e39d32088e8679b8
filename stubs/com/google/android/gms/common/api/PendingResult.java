// Stand-in for Play services' PendingResult: a call's outcome, handed back by await().
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract R await();
}
