/*
 * Runs SDK startup as three ordered stages over entities obtained from LMDSDK.GetEntities:
 * before-init providers, then init providers, then after-init providers, and finally reports to
 * the caller's callback. Init creates a run, and runStage publishes each stage and dispatches it.
 * Each entity gets a one-shot wrapped callback, and the last entity to finish a stage calls
 * advance, which starts the next stage. Any entity error or throw ends the run as FAILED and
 * reports outer.Error once. Entities that finished a stage are remembered in static sets across
 * runs, so a retry after a failure only redoes unfinished work.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.IAfterInitProvider;
import com.bralazo.common.funcInterface.IBeforeInitProvider;
import com.bralazo.common.funcInterface.IEntity;
import com.bralazo.common.funcInterface.IInitProvider;
import com.bralazo.common.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class InitManager {
    private static final String TAG = "InitManager";

    /**
     * FAILED is set only on error paths. DONE is set first by runStage and then again by
     * finishOuter. A run that has ended keeps its DONE or FAILED stage.
     */
    private enum Stage {BEFORE, INIT, AFTER, DONE, FAILED}

    /**
     * Per-call state of one Init: the caller's arguments, a one-shot finished flag that decides
     * who reports to outer, the published stage, and a countdown of entities still owed a callback
     * in the current stage.
     */
    private static final class RunContext {
        final long runId;
        final Activity activity;
        final boolean privacyAgreed;
        final IJavaCallback outer;
        /**
         * Set true at most once, by compareAndSet in onEntityError, failRun or finishOuter;
         * whichever call wins is the only path that calls outer.
         */
        final AtomicBoolean finished = new AtomicBoolean(false);
        /**
         * Volatile so that Init's re-entry check sees stage changes made on callback threads.
         */
        volatile Stage stage = Stage.BEFORE;
        /**
         * Replaced with a fresh counter sized to the pending list at each stage start; with 3
         * pending entities it counts 3, 2, 1, 0, and the callback that reaches 0 advances the run.
         */
        AtomicInteger remaining = new AtomicInteger(0);

        RunContext(long runId, Activity activity, boolean privacyAgreed, IJavaCallback outer) {
            this.runId = runId;
            this.activity = activity;
            this.privacyAgreed = privacyAgreed;
            this.outer = outer;
        }
    }

    /**
     * Lock that serialises run creation, stage publication, the finish and failure transitions,
     * and each doneByStage update together with its countdown.
     */
    private static final Object gate = new Object();

    /**
     * The run whose callbacks still count; callbacks carrying any other run are dropped as stale.
     */
    private static volatile RunContext currentRun;

    // Entities that already completed each stage; they are skipped on later runs.
    private static final EnumMap<Stage, Set<IEntity>> doneByStage = new EnumMap<Stage, Set<IEntity>>(Stage.class);

    static {
        // Only the three working stages get a set; the sets are synchronized because the run
        // methods read them outside gate.
        doneByStage.put(Stage.BEFORE, Collections.synchronizedSet(new HashSet<IEntity>()));
        doneByStage.put(Stage.INIT, Collections.synchronizedSet(new HashSet<IEntity>()));
        doneByStage.put(Stage.AFTER, Collections.synchronizedSet(new HashSet<IEntity>()));
    }

    /**
     * Incremented before use, so the first runId is 1; ids only appear in log lines, while run
     * identity checks compare RunContext references.
     */
    private static final AtomicLong runIdSeq = new AtomicLong(0);

    /**
     * Starts a run unless one is still in BEFORE, INIT or AFTER; in that case the new caller's
     * callback gets Error(100) while gate is held, and the in-flight run is left untouched.
     */
    public static void Init(Activity activity, boolean isPrivacyAgreed, final IJavaCallback callback) {
        RunContext newRun;
        synchronized (gate) {
            RunContext current = currentRun;
            if (current != null && current.stage != Stage.DONE && current.stage != Stage.FAILED) {
                Log.w(TAG, "Init re-entered while in-flight, runId=" + current.runId + " stage=" + current.stage);
                callback.Error(100, "init in-flight");
                return;
            }
            // Replacing currentRun makes the callbacks of any earlier run stale, because every
            // handler compares its run with currentRun.
            newRun = new RunContext(runIdSeq.incrementAndGet(), activity, isPrivacyAgreed, callback);
            currentRun = newRun;
        }
        Log.d(TAG, "Init start, runId=" + newRun.runId);
        // Called outside gate; if entities call back synchronously, every stage and the final
        // Finish may complete before Init returns.
        runStage(newRun, Stage.BEFORE);
    }

    private static void runStage(RunContext run, Stage stage) {
        // The stage is published before its work starts, because the re-entry check in Init reads
        // it. It is published under gate and only while the run is unfinished, so a FAILED set by
        // another thread is never overwritten.
        synchronized (gate) {
            if (run.finished.get()) return;
            run.stage = stage;
        }
        // DONE dispatches to finishOuter; FAILED does nothing here.
        switch (stage) {
            case BEFORE:
                runBefore(run);
                break;
            case INIT:
                runInit(run);
                break;
            case AFTER:
                runAfter(run);
                break;
            case DONE:
                finishOuter(run);
                break;
            default:
                break;
        }
    }

    /**
     * Collects before-init providers not yet done for BEFORE, skipping nulls, and dispatches each
     * one with its own wrapped callback. With nothing pending the stage advances at once; on a
     * retry after an INIT failure, for example, every BEFORE entity is already done, so the run
     * goes straight to INIT. runInit and runAfter follow the same steps for their stages.
     */
    private static void runBefore(RunContext run) {
        // A superseded or ended run does no more work.
        if (run != currentRun || run.finished.get()) return;
        ArrayList<IBeforeInitProvider> entities = LMDSDK.GetEntities(IBeforeInitProvider.class);
        Set<IEntity> done = doneByStage.get(Stage.BEFORE);
        List<IBeforeInitProvider> pending = new ArrayList<IBeforeInitProvider>(entities.size());
        for (IBeforeInitProvider entity : entities) {
            if (entity == null) continue;
            if (!done.contains(entity)) {
                pending.add(entity);
            }
        }
        if (pending.isEmpty()) {
            Log.d(TAG, "BeforeInit skipped (all done), runId=" + run.runId);
            advance(run, Stage.BEFORE);
            return;
        }
        // Set before dispatch, so a callback that arrives during the loop already counts against
        // the full total.
        run.remaining = new AtomicInteger(pending.size());
        Log.d(TAG, "BeforeInit dispatch " + pending.size() + " pending, runId=" + run.runId);

        for (IBeforeInitProvider entity : pending) {
            IJavaCallback wrapped = makeWrapped(run, Stage.BEFORE, entity);
            try {
                entity.BeforeInit(run.activity, run.privacyAgreed, wrapped);
            } catch (Throwable t) {
                Log.e(TAG, "Entity " + entity.getClass().getName() + " threw in BeforeInit: " + t);
                t.printStackTrace();
                // Both calls are needed. If the entity had not settled its callback, wrapped.Error
                // ends the run with the thrown message and failRun then finds it finished. If the
                // entity had already called Finish before throwing, wrapped.Error is ignored and
                // failRun performs the transition.
                wrapped.Error(100, t.getMessage());
                failRun(run, 100, "entity " + entity.getClass().getName() + " threw in BeforeInit");
                // Entities after the one that threw are not dispatched.
                return;
            }
        }
    }

    /**
     * Same steps as runBefore for the INIT stage, using each provider's Init.
     */
    private static void runInit(RunContext run) {
        if (run != currentRun || run.finished.get()) return;
        ArrayList<IInitProvider> entities = LMDSDK.GetEntities(IInitProvider.class);
        Set<IEntity> done = doneByStage.get(Stage.INIT);
        List<IInitProvider> pending = new ArrayList<IInitProvider>(entities.size());
        for (IInitProvider entity : entities) {
            if (entity == null) continue;
            if (!done.contains(entity)) {
                pending.add(entity);
            }
        }
        if (pending.isEmpty()) {
            Log.d(TAG, "Init skipped (all done), runId=" + run.runId);
            advance(run, Stage.INIT);
            return;
        }
        run.remaining = new AtomicInteger(pending.size());
        Log.d(TAG, "Init dispatch " + pending.size() + " pending, runId=" + run.runId);

        for (IInitProvider entity : pending) {
            IJavaCallback wrapped = makeWrapped(run, Stage.INIT, entity);
            try {
                entity.Init(run.activity, run.privacyAgreed, wrapped);
            } catch (Throwable t) {
                Log.e(TAG, "Entity " + entity.getClass().getName() + " threw in Init: " + t);
                t.printStackTrace();
                wrapped.Error(100, t.getMessage());
                failRun(run, 100, "entity " + entity.getClass().getName() + " threw in Init");
                return;
            }
        }
    }

    /**
     * Same steps for the AFTER stage; once every pending entity finishes, advance moves the run to
     * DONE.
     */
    private static void runAfter(RunContext run) {
        if (run != currentRun || run.finished.get()) return;
        ArrayList<IAfterInitProvider> entities = LMDSDK.GetEntities(IAfterInitProvider.class);
        Set<IEntity> done = doneByStage.get(Stage.AFTER);
        List<IAfterInitProvider> pending = new ArrayList<IAfterInitProvider>(entities.size());
        for (IAfterInitProvider entity : entities) {
            if (entity == null) continue;
            if (!done.contains(entity)) {
                pending.add(entity);
            }
        }
        if (pending.isEmpty()) {
            Log.d(TAG, "AfterInit skipped (all done), runId=" + run.runId);
            advance(run, Stage.AFTER);
            return;
        }
        run.remaining = new AtomicInteger(pending.size());
        Log.d(TAG, "AfterInit dispatch " + pending.size() + " pending, runId=" + run.runId);

        for (IAfterInitProvider entity : pending) {
            IJavaCallback wrapped = makeWrapped(run, Stage.AFTER, entity);
            try {
                entity.AfterInit(run.activity, run.privacyAgreed, wrapped);
            } catch (Throwable t) {
                Log.e(TAG, "Entity " + entity.getClass().getName() + " threw in AfterInit: " + t);
                t.printStackTrace();
                wrapped.Error(100, t.getMessage());
                failRun(run, 100, "entity " + entity.getClass().getName() + " threw in AfterInit");
                return;
            }
        }
    }

    // Only the first Finish or Error from an entity is forwarded; later calls are ignored.
    private static IJavaCallback makeWrapped(final RunContext run, final Stage stage, final IEntity entity) {
        // The guard is per wrapper, so each entity in each stage gets its own, and a duplicate
        // Finish cannot decrement remaining twice.
        return new IJavaCallback() {
            private final AtomicBoolean called = new AtomicBoolean(false);

            @Override
            public void Finish() {
                if (!called.compareAndSet(false, true)) {
                    Log.w(TAG, "Entity " + entity.getClass().getName() + " Finish ignored (already settled), runId=" + run.runId);
                    return;
                }
                onEntityFinish(run, stage, entity);
            }

            @Override
            public void Error(int errorCode, String errorMessage) {
                if (!called.compareAndSet(false, true)) {
                    Log.w(TAG, "Entity " + entity.getClass().getName() + " Error ignored (already settled), runId=" + run.runId);
                    return;
                }
                onEntityError(run, stage, entity, errorCode, errorMessage);
            }
        };
    }

    /**
     * Records the entity as done for this stage and counts it down, both under gate so the stale
     * check and the decrement agree. Only the callback that takes remaining to zero or below calls
     * advance, outside the lock, so the next stage's entity calls do not run while gate is held.
     */
    private static void onEntityFinish(RunContext run, Stage stage, IEntity entity) {
        boolean allDone;

        synchronized (gate) {
            if (run != currentRun || run.finished.get()) {
                Log.w(TAG, "Stale Finish from " + entity.getClass().getName() + " stage=" + stage + " runId=" + run.runId + " (dropped)");
                return;
            }
            doneByStage.get(stage).add(entity);
            allDone = (run.remaining.decrementAndGet() <= 0);
        }

        if (allDone) {
            advance(run, stage);
        }
    }

    /**
     * Ends the run on the first entity error, and drops errors from stale or finished runs. The
     * errored entity is not added to doneByStage, so a later Init dispatches it again.
     */
    private static void onEntityError(RunContext run, Stage stage, IEntity entity, int code, String message) {
        boolean transitioned = false;

        synchronized (gate) {
            if (run != currentRun || run.finished.get()) {
                Log.w(TAG, "Stale Error from " + entity.getClass().getName() + " stage=" + stage + " runId=" + run.runId + " code=" + code + " (dropped)");
                return;
            }
            if (run.finished.compareAndSet(false, true)) {
                run.stage = Stage.FAILED;
                transitioned = true;
            }
        }

        if (transitioned) {
            Log.e(TAG, "Init failed: stage=" + stage + " entity=" + entity.getClass().getName()
                    + " code=" + code + " msg=" + message);
            // outer is called outside gate and any Throwable from it is logged, so it does not
            // propagate back into the entity that reported the error.
            try {
                run.outer.Error(code, message);
            } catch (Throwable t) {
                Log.e(TAG, "outer.Error threw: " + t);
                t.printStackTrace();
            }
        }
    }

    /**
     * Forced failure used when an entity throws during dispatch; it makes the same stale check and
     * one-shot transition as onEntityError, with the code and message passed in.
     */
    private static void failRun(RunContext run, int code, String message) {
        boolean transitioned = false;
        synchronized (gate) {
            if (run != currentRun || run.finished.get()) return;
            if (run.finished.compareAndSet(false, true)) {
                run.stage = Stage.FAILED;
                transitioned = true;
            }
        }
        if (transitioned) {
            Log.e(TAG, "Init failed (forced): code=" + code + " msg=" + message);
            try {
                run.outer.Error(code, message);
            } catch (Throwable t) {
                Log.e(TAG, "outer.Error threw: " + t);
                t.printStackTrace();
            }
        }
    }

    /**
     * Maps a completed stage to its successor, BEFORE to INIT to AFTER to DONE; DONE and FAILED
     * have no successor, so nothing happens.
     */
    private static void advance(RunContext run, Stage from) {
        Stage next;
        switch (from) {
            case BEFORE:
                next = Stage.INIT;
                break;
            case INIT:
                next = Stage.AFTER;
                break;
            case AFTER:
                next = Stage.DONE;
                break;
            default:
                return;
        }
        runStage(run, next);
    }

    /**
     * Final step, reached through runStage(DONE). The finished flag makes a run report either
     * Finish or Error, never both.
     */
    private static void finishOuter(RunContext run) {
        boolean transitioned = false;
        synchronized (gate) {
            if (run.finished.compareAndSet(false, true)) {
                transitioned = true;
                run.stage = Stage.DONE;
            }
        }
        if (transitioned) {
            Log.d(TAG, "Init finished, runId=" + run.runId);
            try {
                // Caught so that an exception from the caller's callback does not propagate up the
                // entity callback chain that led here.
                run.outer.Finish();
            } catch (Throwable t) {
                Log.e(TAG, "outer.Finish threw: " + t);
                t.printStackTrace();
            }
        }
    }
}
