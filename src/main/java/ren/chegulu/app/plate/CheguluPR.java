/*
 * Declares native plate-recognition calls: initPR returns a handle from three model file paths,
 * which recognize, recognizePR and releasePR then take.
 */
package ren.chegulu.app.plate;

public class CheguluPR {

    public native String helloPR();
    public native long initPR(String svm_model_path, String ann_model_path, String ann_model_chinese_path);
    public native byte[] recognize(long handle_PR, long addrBGR);
    public native byte[] recognizePR(long handle_PR, String imagePath);
    public native void releasePR(long handle_PR);
}
