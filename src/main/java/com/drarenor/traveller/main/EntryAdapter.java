/*
 * Binds a list of TransitMapEntry items into RecyclerView rows that show the entry's display name,
 * agency name and a thumbnail. When an entry has a file name, a "pdf" type has its first page
 * drawn through Android's PdfRenderer, and any other type is loaded by Picasso. The fromAssets
 * flag is fixed at construction; it picks bundled assets or the app's external files directory as
 * the source, and it hides the action icon for assets. One renderer, one descriptor and one open
 * page live in fields shared by all rows, so each PDF bind closes the previous document before it
 * opens the next. Row clicks, long clicks and action-icon taps go to the listeners installed
 * through the setters.
 */
package com.drarenor.traveller.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import app.transit.TransitMapEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryViewHolder> {
    private Context context;
    /**
     * The caller's list object is stored as it is, so the caller changes that list and then calls
     * updateEntries to redraw.
     */
    private ArrayList <TransitMapEntry> entries;
    /**
     * Only the most recently rendered page stays open; the next openPdf or renderPage call closes
     * it.
     */
    private PdfRenderer.Page currentPage;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Stays false when the two-argument constructor is used, so every file is then loaded from
     * external storage.
     */
    private boolean fromAssets = false;

    public EntryAdapter(Context context, ArrayList <TransitMapEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    /**
     * PdfRenderer needs a seekable file descriptor, which an asset stream cannot provide, so the
     * asset is first copied into the cache directory under the same name. The copy happens only
     * when that file is missing, so later binds of the same entry reuse the cached copy.
     */
    private void loadPdfFromAssets(String assetName, ImageView imageView) {
        File file = new File(context.getCacheDir(), assetName);
        if (!file.exists()) {
            try {
                InputStream inputStream = context.getAssets().open(assetName);
                FileOutputStream outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at the end of the stream, and each pass writes only the
                // bytesRead bytes it filled, so a last chunk of, say, 300 bytes is not padded to
                // 1024.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                inputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            openPdf(file.getAbsolutePath());
            renderPage(0, imageView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is looked up directly under the external files directory; when it does not exist,
     * nothing is rendered and the ImageView is left as it was.
     */
    private void loadPdfFromExternal(String pdfFileName, ImageView imageView) {
        File file = new File(context.getExternalFilesDir("") + "/" + pdfFileName);
        if (file.exists()) {
            try {
                openPdf(file.getAbsolutePath());
                renderPage(0, imageView);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call first closes the earlier page, renderer and descriptor.
     */
    private void openPdf(String path) throws IOException {
        // The order matters: the page is closed before its renderer, because PdfRenderer will not
        // close while a page is open, and the renderer is closed before the descriptor it reads
        // from.
        if (currentPage != null) {
            currentPage.close();
            currentPage = null;
        }
        if (pdfRenderer != null) {
            pdfRenderer.close();
        }
        if (fileDescriptor != null) {
            fileDescriptor.close();
        }
        fileDescriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        if (fileDescriptor != null) {
            pdfRenderer = new PdfRenderer(fileDescriptor);
        }
    }

    /**
     * PdfRenderer allows only one open page at a time, so any page left in currentPage is closed
     * before openPage. An index at or past the page count returns without touching the view; for a
     * document with zero pages, index 0 already returns.
     */
    private void renderPage(int pageIndex, ImageView imageView) {
        if (pdfRenderer.getPageCount() <= pageIndex) {
            return;
        }
        if (currentPage != null) {
            currentPage.close();
        }
        currentPage = pdfRenderer.openPage(pageIndex);
        // Page width and height are in points, so the bitmap gets one pixel per point. For
        // example, an A4 page of 595 by 842 points gives a 595 x 842 ARGB_8888 bitmap of about 2
        // MB (595 × 842 × 4 bytes).
        Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);
        // With a null clip and a null transform, the whole page is scaled to fill the bitmap.
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        imageView.setImageBitmap(bitmap);
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.entryLayout, parent, false);
        return new EntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
        bindEntry(holder, position);
    }

    /**
     * Runs on every bind, including binds of recycled holders, so the action icon's visibility is
     * set in both cases rather than left at the inflated default.
     */
    public void bindEntry(@NonNull EntryViewHolder holder, int position) {

        TransitMapEntry entry = entries.get(position);
        holder.title.setText(entry.displayName);
        holder.subtitle.setText(entry.agencyName);

        if (fromAssets) {
            holder.actionIcon.setVisibility(View.GONE);
        } else {
            holder.actionIcon.setVisibility(View.VISIBLE);
        }

        if (entry.fileName != null && !entry.fileName.isEmpty()) {
            // The type check is an exact, case-sensitive match: "pdf" goes to the renderer, while
            // "PDF" or a null type falls through to the Picasso branch as an image.
            if (entry.fileType != null && entry.fileType.equals("pdf")) {
                if (fromAssets) {
                    loadPdfFromAssets(entry.fileName, holder.thumbnail);
                } else {
                    loadPdfFromExternal(entry.fileName, holder.thumbnail);
                }
            } else {
                if (fromAssets) {
                    Picasso.get().load("file:///android_asset/" + entry.fileName)
                            .resizeDimen(DimenRes.thumbWidth, DimenRes.thumbHeight)
                            .centerCrop()
                            .into(holder.thumbnail);
                } else {
                    Picasso.get().load(new File(context.getExternalFilesDir("") + "/" + entry.fileName))
                            .resizeDimen(DimenRes.thumbWidth, DimenRes.thumbHeight)
                            .centerCrop()
                            .into(holder.thumbnail);
                }
            }
        } else {
            // An entry with a null or empty file name shows the placeholder drawable.
            Picasso.get().load(DrawableIds.placeholderImage).into(holder.thumbnail);
        }


        // The listener fields are read when the click happens, not at bind time, so a listener set
        // after binding still receives clicks; entry and position are captured as they were at
        // bind time.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(entry, position);
            }
        });

        holder.itemView.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                return itemLongClickListener.onItemLongClick(entry, position);
            }
            // Returning false leaves the long click unconsumed when no listener is set.
            return false;
        });

        // For entries outside the assets, the action icon triggers the long-click handler
        if (!fromAssets) {
            // The listener's boolean result is dropped here, because a plain click has nothing to
            // consume.
            holder.actionIcon.setOnClickListener(v -> {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(entry, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public interface OnItemClickListener {
        void onItemClick(TransitMapEntry entry, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(TransitMapEntry entry, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public static class EntryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView subtitle;
        ImageView actionIcon;

        /**
         * The four child views are looked up once for each inflated row and reused across binds.
         */
        public EntryViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.thumbnailView);
            title = itemView.findViewById(ViewIds.titleTextView);
            subtitle = itemView.findViewById(ViewIds.subtitleView);
            actionIcon = itemView.findViewById(ViewIds.actionButtonView);
        }
    }

    /**
     * Redraws every row. This is needed after the caller changes the shared list, because the
     * adapter has no other way to learn of the change.
     */
    public void updateEntries() {
        notifyDataSetChanged();
    }

    // fromAssets selects whether entries are read from the bundled assets or from external storage
    public EntryAdapter(Context context, ArrayList <TransitMapEntry> entries, boolean fromAssets) {
        this.context = context;
        this.entries = entries;
        this.fromAssets = fromAssets;
    }
}
