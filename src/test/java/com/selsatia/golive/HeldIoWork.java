package com.selsatia.golive;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.LinkedBlockingDeque;

/** Holds the work the app hands to RxJava's io scheduler, so answers can arrive in another order. */
final class HeldIoWork implements AutoCloseable {

  private final LinkedBlockingDeque<Runnable> work = new LinkedBlockingDeque<>();

  HeldIoWork() {
    Scheduler held = Schedulers.from(work::add);
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
  }

  /** Runs the newest held work first, each to the end and on the screen before the next. */
  void runNewestFirst(AppDriver driver) {
    for (Runnable next = work.pollLast(); next != null; next = work.pollLast()) {
      next.run();
      driver.settle();
    }
  }

  @Override
  public void close() {
    RxJavaPlugins.setIoSchedulerHandler(null);
  }
}
