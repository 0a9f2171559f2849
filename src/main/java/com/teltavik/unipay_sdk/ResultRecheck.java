/*
 * Resets the manager's safety-check state, then starts the check again under the stored
 * securityCheckName. These are the same steps as DelayedResultCheck.
 */
package com.teltavik.unipay_sdk;

class ResultRecheck implements Runnable 
{
    final UnipayManager.SafetyCheckTask task;

    ResultRecheck(UnipayManager.SafetyCheckTask safetychecktask) {
      task = safetychecktask;
    }

    public void run() {
      task.manager.resetSafetyCheck();
      task.manager.runSafetyCheck(task.manager.securityCheckName);
    }
  }
