/*
 * Binds RecordVO rows to three text views each, showing a record's date, user and count as plain
 * strings. Rows compare equal by recordId alone, so two records with the same id but different
 * fields count as the same item in list lookups.
 */
package web.chatapp.lib.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

import web.app.lib.mine.R;

public class AcCharacterManagerRvAdapter extends BaseQuickAdapter<AcCharacterManagerRvAdapter.RecordVO, BaseViewHolder> {

    /**
     * Protected, so instances can only be created from this package or from subclasses.
     */
    protected AcCharacterManagerRvAdapter() {
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, RecordVO item) {
        // Each field is set as given with no formatting, so count is shown exactly as its stored
        // string.
        helper.setText(R.id.tv_record_date, item.getDate());
        helper.setText(R.id.tv_record_user, item.getUser());
        helper.setText(R.id.tv_record_count, item.getCount());
    }

    public static class RecordVO {
        public String recordId;
        public String date;
        public String user;
        public String count;

        public String getDate() {
            return date;
        }

        public String getUser() {
            return user;
        }

        public String getCount() {
            return count;
        }

        @Override
        public String toString() {
            return "RecordVO{" +
                    "id='" + recordId + '\'' +
                    ", date='" + date + '\'' +
                    ", user='" + user + '\'' +
                    ", count='" + count + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RecordVO recordVO = (RecordVO) o;
            // Only recordId is compared; date, user and count are ignored, which matches hashCode
            // below.
            return Objects.equals(recordId, recordVO.recordId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(recordId);
        }
    }
}
