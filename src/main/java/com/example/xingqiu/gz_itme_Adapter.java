/*
 * Shows the names of the entries stored in the internal file gz.json as a selectable list, and
 * feeds the selected position to a second adapter, web_gz_Adapter. get_itme() rebuilds the list
 * from the file. Each bind colours one card as selected and passes its position to
 * gz2_adapters.get_itme. A long press offers to delete the entry from the file, or to copy its
 * "data" array, encrypted by MainActivity.encrypt, to the clipboard. The selected card is held in
 * the view field and matched by object identity while binding.
 */
package com.example.xingqiu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class gz_itme_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static String key = "YOUR_DES_KEY";
    public web_gz_Adapter gz2_adapters;
    public ArrayList<String> name_data = new ArrayList<>();
    /**
     * The card currently drawn as selected. It is null until the first bind of position 0 picks
     * one, and it is replaced on each click.
     */
    public MaterialCardView view;
    public RecyclerView recyclerView;
    private final Context context;

    public gz_itme_Adapter(Context context, RecyclerView recyclerView, web_gz_Adapter gz2_Adapter) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.gz2_adapters = gz2_Adapter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gz_name_item, parent, false);
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView time_name = holder.itemView.findViewById(R.id.time_name);
        time_name.setText(name_data.get(position));
        MaterialCardView view = holder.itemView.findViewById(R.id.itme_cardView);
        // While nothing is selected, the card at position 0 becomes the selection, so the list
        // opens with entry 0 highlighted and loaded into gz2_adapters.
        if (this.view == null) {
            if (position == 0) {
                this.view = view;
                view.setCardBackgroundColor(0xFFE8DEF7);
                gz2_adapters.get_itme(0);
            }
        }
        // Matches by object identity against the stored card. The selected card pushes its
        // position to gz2_adapters on every rebind.
        if (view == this.view) {
            view.setCardBackgroundColor(0xFFE8DEF7);
            gz2_adapters.get_itme(position);
        } else {
            // The alpha byte 00 makes the background of unselected cards fully transparent.
            view.setCardBackgroundColor(0x00FFFFFF);
        }
        view.setOnClickListener(v -> {
            // Only the reference changes here. notifyDataSetChanged then rebinds every row, so the
            // old card loses the highlight, the new card gains it, and the new card's bind calls
            // gz2_adapters.get_itme with its position.
            this.view = view;
            notifyDataSetChanged();
        });
        view.setOnLongClickListener(v -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            builder.setTitle("规则提示");
            builder.setCancelable(true);
            builder.setPositiveButton("删除", (dialog, which) -> {
                // Removes the element at the position captured when this row was bound, then
                // writes the whole array back to gz.json.
                String str = MainActivity.readFileFromInternalStorage(context, "gz.json");
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    jsonArray.remove(position);
                    MainActivity.writeFileToInternalStorage(context, "gz.json", jsonArray.toString());
                } catch (JSONException ignored) {
                }
                Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                // Reloads so that row positions match the shortened array. get_itme also clears
                // gz2_adapters first.
                get_itme();
            });
            builder.setNeutralButton("复制代码", (dialog, which) -> {
                String str = MainActivity.readFileFromInternalStorage(context, "gz.json");
                try {
                    JSONArray jsonArray = new JSONArray(str);
                    // Takes the "data" array of this row's entry. A missing object or key throws
                    // JSONException, and the catch then copies nothing.
                    jsonArray = jsonArray.getJSONObject(position).getJSONArray("data");
                    // Below API 26 the handler returns before encrypting, so nothing is copied and
                    // no toast appears.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        return;
                    }
                    // Encrypts with MainActivity.key, not with the key field of this class.
                    str = MainActivity.encrypt(jsonArray.toString(), MainActivity.key);
                    copyToClipboard(context, str);
                } catch (JSONException e) {
                }
            });
            builder.setNegativeButton("取消", (dialog, which) -> {
            });
            builder.show();
            return true;
        });
    }

    /**
     * Replaces the primary clip with plain text under the label "label" and confirms with a short
     * toast.
     */
    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Base64-decodes the input and decrypts it with DES/ECB/PKCS5Padding. The UTF-8 bytes of the
     * key string form the DES key: DESKeySpec reads the first 8 bytes and rejects shorter input.
     * The plaintext is decoded as UTF-8. Any failure, such as bad Base64, a short key or bad
     * padding, returns null instead of throwing.
     */
    public static String decrypt(String encryptedText, String key) {
        try {
            // 解码 Base64 字符串
            byte[] encryptedData = Base64.getDecoder().decode(encryptedText);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            // 进行解密
            byte[] decryptedData = cipher.doFinal(encryptedData);

            // 将解密后的字节数组转换为字符串
            return new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return name_data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only rebinds a holder to positions
        // of that same type. The identity check on this.view relies on this.
        return position;
    }

    /**
     * Clears the names and notifies at once, unlike itme_Adapter.delete.
     */
    public void delete() {
        name_data.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying; get_itme notifies once after its loop.
     */
    public void add_itme(String name) {
        name_data.add(name);
    }

    /**
     * Rebuilds in order: clear the dependent web_gz_Adapter, clear this list, then re-read
     * gz.json. Each element must be an object with a "name" string. The first malformed element
     * ends the loop and keeps the names read before it.
     */
    public void get_itme() {
        gz2_adapters.delete();
        delete();
        String str = MainActivity.readFileFromInternalStorage(context, "gz.json");
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                add_itme(jsonObject.getString("name"));
            }
        } catch (JSONException ignored) {
        }
        notifyDataSetChanged();
    }
}
