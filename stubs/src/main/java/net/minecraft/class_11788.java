// Stand-in for Minecraft's SubmitNodeCollection (intermediary class_11788): records each submitted text / name tag
// with its position (the pose applied) instead of drawing it. Host-facing: submissions(), clear().
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class class_11788 implements class_11785 {
    private final List<Submission> submissions = new ArrayList<>();

    @Override
    public void method_73478(class_4587 pose, float x, float y, class_5481 text, boolean seeThrough,
            class_327.class_6415 displayMode, int color, int backgroundColor, int light, int overlay) {
        Vector3f at = pose.method_23760().method_23761().transformPosition(x, y, 0, new Vector3f());
        submissions.add(new Submission("text", at.x, at.y, at.z, String.valueOf(text)));
    }

    @Override
    public void method_73482(class_4587 pose, @Nullable class_243 attachment, int offset, class_2561 text,
            boolean seeThrough, int light, double distanceToCameraSq, class_12075 camera) {
        if (attachment == null) {
            return;
        }
        Vector3f at = pose.method_23760().method_23761().transformPosition(
                (float) attachment.field_1352, (float) attachment.field_1351, (float) attachment.field_1350, new Vector3f());
        submissions.add(new Submission("nametag", at.x, at.y, at.z, text.getString()));
    }

    public List<Submission> submissions() {
        return submissions;
    }

    public void clear() {
        submissions.clear();
    }

    /** One recorded submission: its kind ("text" or "nametag"), where (pose applied) and its plain text. */
    public record Submission(String kind, float x, float y, float z, String text) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "%s (%.2f, %.2f, %.2f) %s", kind, x, y, z, text);
        }
    }
}
