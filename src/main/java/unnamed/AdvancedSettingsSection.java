/*
 * Adds a section to the settings page with three option checkboxes, each of which writes its new
 * state into the inherited settings object when clicked. The section starts out ready, and
 * updateState then shows it READY while all three options are off and COMPLETE once any of them is
 * on.
 */
package unnamed;

import java.util.function.Consumer;

import javax.swing.JCheckBox;

import com.martiansoftware.chatkeeper.lib.SyncOptions;

class AdvancedSettingsSection extends SettingsPage.SettingsSection {

    AdvancedSettingsSection(SettingsPage settingsPage) {
        super(settingsPage, "Advanced Settings");
    }

    @Override
    void buildPanel(PanelBuilder pb) {
        addHeader(pb, 6);
        pb.add(new WrappingLink("<html>These settings can be handy but are rarely needed.</html>"));

        // A single ItemBuilder holds all three options. The endRow calls after the first two start
        // new rows, and the builder is added to the panel once, at the end.
        PanelBuilder.ItemBuilder ib = new PanelBuilder.ItemBuilder();

        // option to resync all conversations
        new SettingCheckBox("Resync All Conversations",
                "Resync everything, even conversations that have not been updated.  Useful after upgrading ChatKeeper to apply fixes or new features to older conversations.",
                checked -> settings.resyncAll(checked)).addTo(ib);
        ib.endRow();

        new SettingCheckBox("Skip Pre-scan of Sync Folder",
                "Don't scan the sync folder before syncing.  This will run faster, but will create duplicates if you have previously synced and then moved conversations.",
                checked -> settings.skipPrescan(checked)).addTo(ib);
        ib.endRow();

        new SettingCheckBox("Dry run (no file writes)",
                "Only show what <i>would</i> change, but don't actually touch any files.",
                checked -> settings.dryRun(checked)).addTo(ib);

        pb.add(ib);

        // The section starts READY and marked ready. updateState later switches the shown state to
        // COMPLETE once any option is on.
        setState(ProgressPanel.Step.State.READY);
        setReady(true);
        setContent(pb.build());
    }

    private boolean isReady(SyncOptions state) {
        // True only while all three options are off. For example, turning on resyncAll alone makes
        // this false, so updateState shows COMPLETE.
        return !state.isResyncAll() && !state.isSkipPrescan() && !state.isDryRun();
    }

    @Override
    void updateState(SyncOptions state) {
        setState(isReady(state) ? ProgressPanel.Step.State.READY : ProgressPanel.Step.State.COMPLETE);
    }


    class SettingCheckBox {

        private final JCheckBox cb;
        private final String tip;

        SettingCheckBox(String label, String tip, Consumer<Boolean> consumer) {
            // The label is wrapped in HTML bold tags, so any markup inside it is rendered rather
            // than shown as literal text.
            cb = new JCheckBox("<html><b>%s</b></html>".formatted(label));
            this.tip = tip;
            // Each click passes the box's new selected state to the consumer, which stores it in
            // the settings.
            cb.addActionListener(e -> consumer.accept(cb.isSelected()));
        }

        void addTo(PanelBuilder.ItemBuilder ib) {
            // The box goes in first and its tip second, as a WrappingLink with no URL.
            ib.add(cb);
            ib.add(new WrappingLink(tip));
        }
    }
}
