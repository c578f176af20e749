package faq;

/**
 * Entries of the FAQ page: a question with an optional answer string, or a group titled by a
 * string resource.
 */
public class FaqItems {

    /** One FAQ group: a title and, when present, its answer (0 = no answer). */
    public abstract class Item {
        public abstract String getTitle(android.content.res.Resources resources);

        public abstract int getAnswerResId();
    }

    public class QuestionItem extends Item {
        public final String question;
        public final int answerResId;

        public QuestionItem(String question) {
            this(question, 0);
        }

        public QuestionItem(String question, int answerResId) {
            this.question = question;
            this.answerResId = answerResId;
        }

        @Override
        public String getTitle(android.content.res.Resources resources) {
            return question;
        }

        @Override
        public int getAnswerResId() {
            return answerResId;
        }
    }

    public class ResourceItem extends Item {
        public final int titleResId;

        public ResourceItem(int titleResId) {
            this.titleResId = titleResId;
        }

        @Override
        public String getTitle(android.content.res.Resources resources) {
            return resources.getString(titleResId);
        }

        @Override
        public int getAnswerResId() {
            return 0;
        }
    }
}
