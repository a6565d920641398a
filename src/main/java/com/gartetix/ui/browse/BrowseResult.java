/*
 * Models each outcome the browse screen can receive as one closed family of result objects. It
 * covers storage listing, file listing, multi-storage loading and the two delete flows. Outcomes
 * that carry no data are single shared instances and compare by identity. Outcomes that carry a
 * list, a flag or a message are small value classes whose equals, hashCode and toString are built
 * from those fields. A consumer receives a BrowseResult, branches on its concrete class and reads
 * the payload through the getters. Every subtype is final and the base constructor is private, so
 * the set of subtypes is fixed to those nested here.
 */
package com.gartetix.ui.browse;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Results of the browse screen's storage list, file list and delete operations.
 */
public abstract class BrowseResult {
    /**
     * Only the nested classes can reach this private constructor, so no code outside this file can
     * add another kind of browse result.
     */
    private BrowseResult() {}

    public static final class Idle extends BrowseResult {
        /**
         * The private constructor below leaves INSTANCE as the only Idle object, so an == check or
         * the inherited identity equals matches it reliably.
         */
        public static final Idle INSTANCE = new Idle();

        private Idle() {}
    }

    // ---- storage list ----

    public static final class StorageLoading extends BrowseResult {
        /**
         * Same single-instance pattern as Idle; the loading state carries nothing to compare.
         */
        public static final StorageLoading INSTANCE = new StorageLoading();

        private StorageLoading() {}
    }

    /**
     * The constructor stores the caller's list reference and getList hands back that same list.
     * Later changes to it by either side show up in this result and change its equals and
     * hashCode.
     */
    public static final class StorageListSuccess extends BrowseResult {
        @androidx.annotation.NonNull private ArrayList list;

        public StorageListSuccess(@androidx.annotation.NonNull
                                  ArrayList list) {
            this.list = list;
        }

        @androidx.annotation.NonNull
        public ArrayList getList() { return list; }

        @Override
        public boolean equals(Object o) {
            // Identity shortcut; the field comparison below would give the same answer for the
            // same object.
            if (this == o) {
                return true;
            }
            // instanceof also rejects null. Because each subclass is final, a
            // MultipleStorageSuccess or DeleteMultipleStorageSuccess holding an equal list is
            // never equal to this one.
            if (!(o instanceof StorageListSuccess)) {
                return false;
            }
            StorageListSuccess other = (StorageListSuccess) o;
            return Objects.equals(list, other.list);
        }

        @Override
        public int hashCode() {
            // Consistent with equals, since equal ArrayLists have equal hash codes. The list is
            // dereferenced directly, so it must not be null.
            return list.hashCode();
        }

        @Override
        public String toString() {
            // ArrayList.toString renders the elements in order; a list of "a" and "b" prints as
            // StorageListSuccess(list=[a, b]).
            return "StorageListSuccess(list=" + list + ")";
        }
    }

    /**
     * The message may be null. Objects.equals treats two null messages as equal, so two
     * message-less errors compare equal.
     */
    public static final class StorageListError extends BrowseResult {
        @androidx.annotation.Nullable private String message;

        public StorageListError(@androidx.annotation.Nullable
                                String message) {
            this.message = message;
        }

        @androidx.annotation.Nullable
        public String getMessage() { return message; }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof StorageListError)) {
                return false;
            }
            StorageListError other = (StorageListError) o;
            return Objects.equals(message, other.message);
        }

        @Override
        public int hashCode() {
            // A null message hashes to 0, which keeps hashCode consistent with equals treating two
            // nulls as equal.
            return message == null ? 0 : message.hashCode();
        }

        @Override
        public String toString() {
            // A null message prints as StorageListError(message=null).
            return "StorageListError(message=" + message + ")";
        }
    }

    // ---- file list ----

    public static final class FileListRefreshing extends BrowseResult {
        /**
         * Single shared instance, distinct from StorageLoading, so the file-list and storage-list
         * progress states can be told apart by class.
         */
        public static final FileListRefreshing INSTANCE = new FileListRefreshing();

        private FileListRefreshing() {}
    }

    /**
     * Carries the file list together with the setAdapter flag, and both take part in equality. Two
     * results with the same list but different flags are therefore unequal.
     */
    public static final class FileListSuccess extends BrowseResult {
        @androidx.annotation.NonNull private ArrayList list;
        private boolean setAdapter;

        public FileListSuccess(@androidx.annotation.NonNull
                               ArrayList list,
                               boolean setAdapter) {
            this.list = list;
            this.setAdapter = setAdapter;
        }

        @androidx.annotation.NonNull
        public ArrayList getList() { return list; }
        public boolean getSetAdapter() { return setAdapter; }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FileListSuccess)) {
                return false;
            }
            FileListSuccess other = (FileListSuccess) o;
            // The lists are compared first and a mismatch returns early, so the flag is only
            // checked when the lists already match.
            if (!Objects.equals(list, other.list)) {
                return false;
            }
            return setAdapter == other.setAdapter;
        }

        @Override
        public int hashCode() {
            // Computes 31 times the list hash plus 1 or 0 for the flag. An empty ArrayList hashes
            // to 1, so an empty list gives 32 when setAdapter is true and 31 when it is false.
            return list.hashCode() * 31 + (setAdapter ? 1 : 0);
        }

        @Override
        public String toString() {
            // Prints both fields, for example FileListSuccess(list=[], setAdapter=true).
            return "FileListSuccess(list=" + list + ", setAdapter=" + setAdapter + ")";
        }
    }

    /**
     * Same nullable-message rules as StorageListError, but a separate class, so errors from the
     * two listings never compare equal.
     */
    public static final class FileListError extends BrowseResult {
        @androidx.annotation.Nullable private String message;

        public FileListError(@androidx.annotation.Nullable
                             String message) {
            this.message = message;
        }

        @androidx.annotation.Nullable
        public String getMessage() { return message; }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof FileListError)) {
                return false;
            }
            FileListError other = (FileListError) o;
            return Objects.equals(message, other.message);
        }

        @Override
        public int hashCode() {
            return message == null ? 0 : message.hashCode();
        }

        @Override
        public String toString() {
            return "FileListError(message=" + message + ")";
        }
    }

    // ---- multiple storage ----

    public static final class MultipleStorageStarted extends BrowseResult {
        /**
         * Single shared instance marking the start of the multi-storage operation; it carries no
         * data.
         */
        public static final MultipleStorageStarted INSTANCE = new MultipleStorageStarted();

        private MultipleStorageStarted() {}
    }

    /**
     * Same structure and equality rules as StorageListSuccess, but its own final class, so the two
     * results never compare equal even with equal lists.
     */
    public static final class MultipleStorageSuccess extends BrowseResult {
        @androidx.annotation.NonNull private ArrayList list;

        public MultipleStorageSuccess(@androidx.annotation.NonNull
                                      ArrayList list) {
            this.list = list;
        }

        @androidx.annotation.NonNull
        public ArrayList getList() { return list; }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MultipleStorageSuccess)) {
                return false;
            }
            MultipleStorageSuccess other = (MultipleStorageSuccess) o;
            return Objects.equals(list, other.list);
        }

        @Override
        public int hashCode() {
            return list.hashCode();
        }

        @Override
        public String toString() {
            return "MultipleStorageSuccess(list=" + list + ")";
        }
    }

    /**
     * Nullable message compared with Objects.equals; a null message hashes to 0.
     */
    public static final class MultipleStorageError extends BrowseResult {
        @androidx.annotation.Nullable private String message;

        public MultipleStorageError(@androidx.annotation.Nullable
                                    String message) {
            this.message = message;
        }

        @androidx.annotation.Nullable
        public String getMessage() { return message; }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MultipleStorageError)) {
                return false;
            }
            MultipleStorageError other = (MultipleStorageError) o;
            return Objects.equals(message, other.message);
        }

        @Override
        public int hashCode() {
            return message == null ? 0 : message.hashCode();
        }

        @Override
        public String toString() {
            return "MultipleStorageError(message=" + message + ")";
        }
    }

    // ---- multiple storage delete ----

    public static final class DeleteMultipleStorageCancelled extends BrowseResult {
        /**
         * Cancellation and the empty outcome below are separate data-free singletons, distinct
         * from DeleteMultipleStorageError. A consumer can therefore react to each without
         * inspecting a message.
         */
        public static final DeleteMultipleStorageCancelled INSTANCE = new DeleteMultipleStorageCancelled();

        private DeleteMultipleStorageCancelled() {}
    }

    public static final class DeleteMultipleStorageEmpty extends BrowseResult {
        public static final DeleteMultipleStorageEmpty INSTANCE = new DeleteMultipleStorageEmpty();

        private DeleteMultipleStorageEmpty() {}
    }

    /**
     * Holds the list passed in for a successful multi-storage delete. Equality and hashing depend
     * only on that list, as in StorageListSuccess.
     */
    public static final class DeleteMultipleStorageSuccess extends BrowseResult {
        @androidx.annotation.NonNull private ArrayList list;

        public DeleteMultipleStorageSuccess(@androidx.annotation.NonNull
                                            ArrayList list) {
            this.list = list;
        }

        @androidx.annotation.NonNull
        public ArrayList getList() { return list; }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DeleteMultipleStorageSuccess)) {
                return false;
            }
            DeleteMultipleStorageSuccess other = (DeleteMultipleStorageSuccess) o;
            return Objects.equals(list, other.list);
        }

        @Override
        public int hashCode() {
            return list.hashCode();
        }

        @Override
        public String toString() {
            return "DeleteMultipleStorageSuccess(list=" + list + ")";
        }
    }

    /**
     * Same nullable-message handling as the other error results.
     */
    public static final class DeleteMultipleStorageError extends BrowseResult {
        @androidx.annotation.Nullable private String message;

        public DeleteMultipleStorageError(@androidx.annotation.Nullable
                                          String message) {
            this.message = message;
        }

        @androidx.annotation.Nullable
        public String getMessage() { return message; }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DeleteMultipleStorageError)) {
                return false;
            }
            DeleteMultipleStorageError other = (DeleteMultipleStorageError) o;
            return Objects.equals(message, other.message);
        }

        @Override
        public int hashCode() {
            return message == null ? 0 : message.hashCode();
        }

        @Override
        public String toString() {
            return "DeleteMultipleStorageError(message=" + message + ")";
        }
    }

    // ---- delete file list ----

    public static final class DeleteFileListSuccess extends BrowseResult {
        /**
         * Mirrors FileListSuccess, with the list plus setAdapter flag and the same 31-based hash,
         * but as a separate class it never equals a FileListSuccess.
         */
        @androidx.annotation.NonNull private ArrayList list;
        private boolean setAdapter;

        public DeleteFileListSuccess(@androidx.annotation.NonNull
                                     ArrayList list,
                                     boolean setAdapter) {
            this.list = list;
            this.setAdapter = setAdapter;
        }

        @androidx.annotation.NonNull
        public ArrayList getList() { return list; }
        public boolean getSetAdapter() { return setAdapter; }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DeleteFileListSuccess)) {
                return false;
            }
            DeleteFileListSuccess other = (DeleteFileListSuccess) o;
            if (!Objects.equals(list, other.list)) {
                return false;
            }
            return setAdapter == other.setAdapter;
        }

        @Override
        public int hashCode() {
            // The empty list gives 32 with the flag set and 31 without, the same values as
            // FileListSuccess; equals still tells the two classes apart.
            return list.hashCode() * 31 + (setAdapter ? 1 : 0);
        }

        @Override
        public String toString() {
            return "DeleteFileListSuccess(list=" + list + ", setAdapter=" + setAdapter + ")";
        }
    }

    /**
     * Data-free singleton for the empty delete outcome, compared by identity.
     */
    public static final class DeleteFileListEmpty extends BrowseResult {
        public static final DeleteFileListEmpty INSTANCE = new DeleteFileListEmpty();

        private DeleteFileListEmpty() {}
    }

    /**
     * Nullable message; two instances with null messages are equal and both hash to 0.
     */
    public static final class DeleteFileListError extends BrowseResult {
        @androidx.annotation.Nullable private String message;

        public DeleteFileListError(@androidx.annotation.Nullable
                                   String message) {
            this.message = message;
        }

        @androidx.annotation.Nullable
        public String getMessage() { return message; }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DeleteFileListError)) {
                return false;
            }
            DeleteFileListError other = (DeleteFileListError) o;
            return Objects.equals(message, other.message);
        }

        @Override
        public int hashCode() {
            return message == null ? 0 : message.hashCode();
        }

        @Override
        public String toString() {
            return "DeleteFileListError(message=" + message + ")";
        }
    }
}
