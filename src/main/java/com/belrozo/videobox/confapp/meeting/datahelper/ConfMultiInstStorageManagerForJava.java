/*
 * Keeps one process-wide SharedStorage, created when the class loads and returned by the static
 * getter. It holds two boolean flags, one for the summary and one for the AI companion. Each flag
 * is false until its setter runs. The flags are plain fields with no synchronisation.
 */
package com.belrozo.videobox.confapp.meeting.datahelper;

/**
 * The conference's storage shared across meeting instances.
 */
public class ConfMultiInstStorageManagerForJava {
    private static final SharedStorage sharedStorage = new SharedStorage();

    public static SharedStorage getSharedStorage() {
        return sharedStorage;
    }

    public static class SharedStorage {
        private boolean summaryStartedByMySelf;
        private boolean aiCompanionStartedByMySelf;

        public boolean isSummaryStartedByMySelf() {
            return summaryStartedByMySelf;
        }

        public void setSummaryStartedByMySelf(boolean value) {
            summaryStartedByMySelf = value;
        }

        public boolean isAICompinoinStartedByMySelf() {
            return aiCompanionStartedByMySelf;
        }

        public void setAICompinoinStartedByMySelf(boolean value) {
            aiCompanionStartedByMySelf = value;
        }
    }
}
