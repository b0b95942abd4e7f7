/*
 * Coroutine body run in a scope. When started, it reads the owner r_2's p_2 object; if that
 * object's d state is at or past o_2.INITIALIZED, it passes the owner to its a method, and
 * otherwise it cancels the Job of the running scope. It returns Unit without suspending.
 */
package androidx.lifecycle;

import continuations.Continuation;
import coroutines.CoroutineScope;
import coroutines.Job;
import coroutines.JobKey;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import results.ResultChecks;
import units.Unit;

public final class q_2 extends SuspendLambda implements Function2 {
    public Object a;
    public final r_2 b;

    public q_2(r_2 owner, Continuation completion) {
        super(2, completion);
        this.b = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each create gives a fresh lambda bound to the same owner, with the scope argument kept
        // in a for invokeSuspend to read.
        q_2 lambda = new q_2(b, completion);
        lambda.a = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        q_2 lambda = (q_2) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultChecks.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) a;
        r_2 owner = this.b;
        p_2 lifecycle = owner.a;
        // The cast needs the object to be a y_2 at runtime. A state below INITIALIZED takes the
        // cancelling branch instead of calling a.
        if (((y_2) lifecycle).d.compareTo(o_2.INITIALIZED) >= 0) {
            lifecycle.a(owner);
        } else {
            Job job = (Job) scope.getCoroutineContext().get(JobKey.INSTANCE);
            // A scope whose context carries no Job is left running.
            if (job != null) {
                job.cancel(null);
            }
        }

        return Unit.INSTANCE;
    }

}
