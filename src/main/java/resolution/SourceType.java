package resolution;

/** What a resolved source is: a zip holding split APKs, or APK files given one by one. */
public enum SourceType {
    ZIP,
    APK_FILES
}
