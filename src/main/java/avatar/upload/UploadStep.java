package avatar.upload;

/**
 * The step a background upload is in, shown by ResultCallback.onStep (a null step ends the progress):
 * PREPARING while the cropped GIF is decoded, UPLOADING while the file is sent.
 */
public enum UploadStep {
    PREPARING,
    UPLOADING
}
