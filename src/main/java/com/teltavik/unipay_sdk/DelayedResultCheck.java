/*
 * Reruns the safety check: it first resets the check state, then starts again with the manager's
 * stored check name.
 */
package com.teltavik.unipay_sdk;

class DelayedResultCheck implements Runnable {

    final UnipayManager.SafetyCheckTask task;

    DelayedResultCheck(UnipayManager.SafetyCheckTask checktask) {
      task = checktask;
    }

    public void run()  {
      task.manager.resetSafetyCheck();
      task.manager.runSafetyCheck(task.manager.securityCheckName);
    }
  }
