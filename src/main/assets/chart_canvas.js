// Shared by the chart pages: sizes the page's canvas (id "chart") to the window at the screen's pixel
// ratio and calls draw(ctx, w, h) on load and on every resize. format groups a number's thousands.
function format(v) {
  return Math.round(v).toString().replace(/\B(?=(\d{3})+(?!\d))/g, ',');
}

function drawOnCanvas(draw) {
  function paint() {
    var canvas = document.getElementById('chart');
    var w = window.innerWidth, h = window.innerHeight;
    if (w <= 0 || h <= 0) return;
    var ratio = window.devicePixelRatio || 1;
    canvas.width = w * ratio;
    canvas.height = h * ratio;
    canvas.style.width = w + 'px';
    canvas.style.height = h + 'px';
    var ctx = canvas.getContext('2d');
    ctx.setTransform(ratio, 0, 0, ratio, 0, 0);
    ctx.clearRect(0, 0, w, h);
    ctx.direction = 'rtl';
    draw(ctx, w, h);
  }
  window.addEventListener('resize', paint);
  window.addEventListener('load', paint);
}
